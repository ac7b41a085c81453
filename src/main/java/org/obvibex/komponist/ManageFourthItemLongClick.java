package org.obvibex.komponist;

import android.view.View;

/**
 * Records part 3 with true; returning true keeps onClick from firing.
 */
class ManageFourthItemLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageFourthItemLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.recordPart(v, 3, true);
		return true;
	}
}
