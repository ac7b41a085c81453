/*
 * On a click, calls Manage.recordPart with 2 and flag false; ManageRecordChorusLongClick passes
 * true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRecordChorusClick implements View.OnClickListener {
	final Manage activity;
	
	ManageRecordChorusClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.recordPart(v, 2, false);
	}
}
