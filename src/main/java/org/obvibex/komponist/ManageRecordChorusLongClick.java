/*
 * On a long press, calls Manage.recordPart with 2 and flag true, then returns true so the press
 * counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRecordChorusLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageRecordChorusLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.recordPart(v, 2, true);
		return true;
	}
}
