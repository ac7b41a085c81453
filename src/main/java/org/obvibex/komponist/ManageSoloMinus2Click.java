package org.obvibex.komponist;

import android.view.View;

/**
 * Like ManageSoloPlus2Click, but changeSoloPart gets flag false instead.
 */
class ManageSoloMinus2Click implements View.OnClickListener {
	final Manage activity;
	
	ManageSoloMinus2Click(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeSoloPart(1, v, false);
	}
}
