package org.obvibex.komponist;

import app.util.AppUtils;

class RecordingTimerTask implements Runnable {

	private final Keyboard keyboard;

	RecordingTimerTask(final Keyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		// Flipped on every run, so it alternates between ticks.
		keyboard.sampleReady = !keyboard.sampleReady;
		keyboard.invalidate();
		if (keyboard.recordingActive) {
			// A zero time signature ends recording after 4000 ms with no new note.
			if (Komponist.timeSignature == 0) {
				if (AppUtils.uptime() - keyboard.lastNoteTime > 4000) {
					keyboard.cancelRecording();
					keyboard.startPlayback();
				} else {
					keyboard.r1.postDelayed(keyboard.r2r, 500);
				}
			} else {
				AppUtils.logDebug(
						"Recording... " + ((AppUtils.uptime() - keyboard.recordStartTime) * Komponist.zoom) / 1000.0f / 60.0f);
				// Elapsed minutes times zoom; with zoom 120, a timeSignature of 4 is reached after
				// 2000 ms.
				if (((AppUtils.uptime() - keyboard.recordStartTime) * Komponist.zoom) / 1000.0f / 60.0f >= Komponist.timeSignature) {
					keyboard.cancelRecording();
					keyboard.recording.bars = Komponist.timeSignature;
					keyboard.recording.findBestChord();
					keyboard.startPlayback();
					AppUtils.logDebug("Recording is now " + keyboard.recordingActive);
				} else {
					keyboard.r1.postDelayed(keyboard.r2r, 100);
				}
			}
		}
		// Keeps rescheduling every 500 ms until the countdown drops below zero.
		if (keyboard.countdown > -1) {
			keyboard.r1.postDelayed(keyboard.r2r, 500);
		}
	}
}
