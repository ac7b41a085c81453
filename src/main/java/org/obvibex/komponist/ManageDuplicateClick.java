/*
 * On a click, passes the view to Manage.copySample with flag false; ManageDuplicateLongClick
 * passes true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageDuplicateClick implements View.OnClickListener {
	final Manage activity;
	
	ManageDuplicateClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.copySample(v, false);
	}
}
