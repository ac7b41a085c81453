package org.obvibex.komponist;

import android.view.View;

/**
 * Like ManageSecondFlagClick, but changeSoloPart gets flag false instead.
 */
class ManageThirdClick implements View.OnClickListener {
	final Manage activity;
	
	ManageThirdClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeSoloPart(1, v, false);
	}
}
