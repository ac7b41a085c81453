/*
 * On a click, calls Manage.recordPart with 1 and flag false; ManageRecordVerseLongClick passes
 * true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRecordVerseClick implements View.OnClickListener {
	final Manage activity;
	
	ManageRecordVerseClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.recordPart(v, 1, false);
	}
}
