package org.obvibex.komponist;

import android.view.View;

/**
 * Click calls moveSampleLeft with false; ManageMoveLeftLongClick passes true.
 */
class ManageMoveLeftClick implements View.OnClickListener {
	final Manage activity;
	
	ManageMoveLeftClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moveSampleLeft(v, false);
	}
}
