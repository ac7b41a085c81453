/*
 * Toggles the timing setting of the given FinetuneSong on each click, whichever view was clicked.
 */
package org.obvibex.komponist;

import android.view.View;

class TimingClickListener implements View.OnClickListener {

	private final FinetuneSong finetuneSong;

	TimingClickListener(final FinetuneSong finetuneSong) {
		this.finetuneSong = finetuneSong;
	}

	@Override
	public void onClick(final View v) {
		finetuneSong.toggleTiming();
	}
}
