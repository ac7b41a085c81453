/*
 * On a click, calls Manage.recordPart with 0 and flag false; ManageReRecordLongClick passes true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageReRecordClick implements View.OnClickListener {
	final Manage activity;
	
	ManageReRecordClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.recordPart(v, 0, false);
	}
}
