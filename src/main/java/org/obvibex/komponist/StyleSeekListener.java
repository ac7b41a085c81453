/*
 * Passes every progress change of a seek bar to FinetuneSong.setStyle, whether the user or code
 * moved it; the touch start and stop callbacks do nothing.
 */
package org.obvibex.komponist;

import android.widget.SeekBar;

class StyleSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final FinetuneSong finetuneSong;

	StyleSeekListener(final FinetuneSong finetuneSong) {
		this.finetuneSong = finetuneSong;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		finetuneSong.setStyle(progress);
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {

	}
}
