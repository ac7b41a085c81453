/*
 * Click handler that calls Manage.changeChorusPart with index 0 and flag true;
 * ManageChorusMinus1Click passes false.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageChorusPlus1Click implements View.OnClickListener {
	final Manage activity;
	
	ManageChorusPlus1Click(final Manage  activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeChorusPart(0,v,true);
	}
}
