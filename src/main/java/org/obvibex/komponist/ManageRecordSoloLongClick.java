/*
 * On a long press, calls Manage.recordPart with 3 and flag true, returning true so the press
 * counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRecordSoloLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageRecordSoloLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.recordPart(v, 3, true);
		return true;
	}
}
