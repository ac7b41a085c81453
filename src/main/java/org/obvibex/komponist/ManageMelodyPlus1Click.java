/*
 * Click handler that calls Manage.changeMelodyPart with index 0 and flag true for the clicked
 * view.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageMelodyPlus1Click implements View.OnClickListener {
	final Manage activity;
	
	ManageMelodyPlus1Click(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeMelodyPart(0, v, true);
	}
}
