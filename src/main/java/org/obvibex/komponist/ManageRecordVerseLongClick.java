/*
 * On a long press, calls Manage.recordPart with 1 and flag true, then returns true so the press
 * counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRecordVerseLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageRecordVerseLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.recordPart(v, 1, true);
		return true;
	}
}
