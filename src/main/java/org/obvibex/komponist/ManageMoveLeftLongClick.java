/*
 * On a long press, calls Manage.moveSampleLeft with flag true and returns true so the press counts
 * as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageMoveLeftLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageMoveLeftLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.moveSampleLeft(v, true);
		return true;
	}
}
