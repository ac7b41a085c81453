/*
 * On a click, calls Manage.moveSampleRight with flag false; ManageMoveRightLongClick passes true
 * instead.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageMoveRightClick implements View.OnClickListener {
	final Manage activity;
	
	ManageMoveRightClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moveSampleRight(v, false);
	}
}
