/*
 * Click handler that calls Manage.changeSoloPart with index 1 and flag true; ManageSoloMinus2Click
 * passes false.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageSoloPlus2Click implements View.OnClickListener {
	final Manage activity;
	
	ManageSoloPlus2Click(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeSoloPart(1, v, true);
	}
}
