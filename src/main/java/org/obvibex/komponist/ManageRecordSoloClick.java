/*
 * On a click, calls Manage.recordPart with 3 and flag false; ManageRecordSoloLongClick passes
 * true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRecordSoloClick implements View.OnClickListener {
	final Manage activity;
	
	ManageRecordSoloClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.recordPart(v, 3, false);
	}
}
