/*
 * On a long press, calls Manage.copySample with flag true and returns true so the press counts as
 * handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageDuplicateLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageDuplicateLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.copySample(v, true);
		return true;
	}
}
