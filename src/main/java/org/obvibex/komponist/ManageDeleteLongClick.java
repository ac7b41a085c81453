/*
 * Forwards a long press to Manage.deleteSample with true; returning true consumes the press.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageDeleteLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageDeleteLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.deleteSample(v, true);
		return true;
	}
}
