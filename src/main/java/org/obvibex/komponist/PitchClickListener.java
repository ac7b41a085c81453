/*
 * Toggles the pitch setting of the given FinetuneSong on each click, whichever view was clicked.
 */
package org.obvibex.komponist;

import android.view.View;

class PitchClickListener implements View.OnClickListener {

	private final FinetuneSong finetuneSong;

	PitchClickListener(final FinetuneSong finetuneSong) {
		this.finetuneSong = finetuneSong;
	}

	@Override
	public void onClick(final View v) {
		finetuneSong.togglePitch();
	}
}
