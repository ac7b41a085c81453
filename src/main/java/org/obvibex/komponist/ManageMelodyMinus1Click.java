package org.obvibex.komponist;

import android.view.View;

/**
 * Same as ManageMelodyPlus1Click except changeMelodyPart gets flag false.
 */
class ManageMelodyMinus1Click implements View.OnClickListener {
	final Manage activity;

	ManageMelodyMinus1Click(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeMelodyPart(0,v,false);
	}
}
