package org.obvibex.komponist;

import android.view.View;

/**
 * Calls moveSampleLeft with true; returning true consumes the long click.
 */
class ManageFlagLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageFlagLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.moveSampleLeft(v, true);
		return true;
	}
}
