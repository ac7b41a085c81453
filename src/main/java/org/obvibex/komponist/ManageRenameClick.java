/*
 * Forwards a tap on a view to Manage.renameSample with false; the long-click variant passes true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageRenameClick implements View.OnClickListener {
	final Manage activity;
	
	ManageRenameClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.renameSample(v, false);
	}
}
