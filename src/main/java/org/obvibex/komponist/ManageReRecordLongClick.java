/*
 * On a long press, calls Manage.recordPart with 0 and flag true, returning true so the press
 * counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageReRecordLongClick implements View.OnLongClickListener {
	final Manage activity;

	ManageReRecordLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.recordPart(v,0,true);
		return true;
	}
}
