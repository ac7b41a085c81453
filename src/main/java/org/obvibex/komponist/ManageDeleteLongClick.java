package org.obvibex.komponist;

import android.view.View;

/**
 * Calls renameSample with true; returning true consumes the long click.
 */
class ManageDeleteLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageDeleteLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.renameSample(v, true);
		return true;
	}
}
