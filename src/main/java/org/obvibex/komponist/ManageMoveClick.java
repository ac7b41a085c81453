package org.obvibex.komponist;

import android.view.View;

/**
 * Click calls copySample with false; the long-click counterpart passes true.
 */
class ManageMoveClick implements View.OnClickListener {
	final Manage activity;
	
	ManageMoveClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.copySample(v, false);
	}
}
