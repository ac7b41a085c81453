package org.obvibex.komponist;

import android.view.View;

/**
 * Records part 2 with true; returning true keeps onClick from firing.
 */
class ManageThirdItemLongClick implements View.OnLongClickListener {
	final Manage activity;
	
	ManageThirdItemLongClick(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.recordPart(v, 2, true);
		return true;
	}
}
