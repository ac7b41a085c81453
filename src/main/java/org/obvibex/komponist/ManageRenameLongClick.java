/*
 * Forwards a long press to Manage.renameSample with true; returning true consumes the press.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRenameLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageRenameLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.renameSample(v, true);
		return true;
	}
}
