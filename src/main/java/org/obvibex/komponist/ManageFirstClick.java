package org.obvibex.komponist;

import android.view.View;

/**
 * Click calls changeMelodyPart for index 0 with flag true.
 */
class ManageFirstClick implements View.OnClickListener {
	final Manage activity;
	
	ManageFirstClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeMelodyPart(0, v, true);
	}
}
