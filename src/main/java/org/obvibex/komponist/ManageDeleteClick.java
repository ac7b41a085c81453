/*
 * Forwards a tap on a view to Manage.deleteSample with false; the long-click variant passes true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageDeleteClick implements View.OnClickListener {
	final Manage activity;
	
	ManageDeleteClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteSample(v, false);
	}
}
