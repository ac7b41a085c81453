package org.obvibex.komponist;

import android.view.View;

/**
 * Click calls moveSampleLeft with false; ManageFlagLongClick passes true.
 */
class ManageFlagClick implements View.OnClickListener {
	final Manage activity;
	
	ManageFlagClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moveSampleLeft(v, false);
	}
}
