package org.obvibex.komponist;

import android.view.View;

/**
 * Same as ManageFirstClick except changeMelodyPart gets flag false.
 */
class ManageFirstClickAlt implements View.OnClickListener {
	final Manage activity;

	ManageFirstClickAlt(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeMelodyPart(0,v,false);
	}
}
