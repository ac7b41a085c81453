/*
 * On a long press, calls Manage.moveSampleRight with flag true and returns true so the press
 * counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageMoveRightLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageMoveRightLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.moveSampleRight(v, true);
		return true;
	}
}
