/*
 * Each run flips the record lamp and redraws the keyboard. While recording, it decides whether to
 * stop: with sampleBeats 0 it stops after a silence, otherwise once the elapsed beats reach
 * sampleBeats. Both paths cancel recording and start playback. It reposts keyboard.recordingTimer
 * while recording goes on or a count-in is still pending.
 */
package org.obvibex.komponist;

import app.util.AppUtils;

class RecordingTimerTask implements Runnable {

	private final Keyboard keyboard;

	RecordingTimerTask(final Keyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		keyboard.recordLampOn = !keyboard.recordLampOn;
		keyboard.invalidate();
		if (keyboard.recordingActive) {
			// A zero sampleBeats ends recording after 4000 ms with no new note.
			if (Komponist.sampleBeats == 0) {
				if (AppUtils.uptime() - keyboard.lastNoteTime > 4000) {
					keyboard.cancelRecording();
					keyboard.startPlayback();
				} else {
					// Checks for silence again in 500 ms.
					keyboard.recordingTimerHandler.postDelayed(keyboard.recordingTimer, 500);
				}
			} else {
				AppUtils.logDebug(
						"Recording... " + ((AppUtils.uptime() - keyboard.recordStartTime) * Komponist.recordTempo) / 1000.0f / 60.0f);
				// Elapsed minutes times recordTempo; with recordTempo 120, a sampleBeats of 4 is reached after
				// 2000 ms.
				if (((AppUtils.uptime() - keyboard.recordStartTime) * Komponist.recordTempo) / 1000.0f / 60.0f >= Komponist.sampleBeats) {
					keyboard.cancelRecording();
					// Only the fixed-beat path sets bars and calls findBestChord before playback;
					// the silence path does neither.
					keyboard.recording.bars = Komponist.sampleBeats;
					keyboard.recording.findBestChord();
					keyboard.startPlayback();
					AppUtils.logDebug("Recording is now " + keyboard.recordingActive);
				} else {
					// Polls every 100 ms, so the beat limit is noticed within about 100 ms.
					keyboard.recordingTimerHandler.postDelayed(keyboard.recordingTimer, 100);
				}
			}
		}
		// countdown stays at 0 or above until CountdownTask has run its 0 step, so the lamp keeps
		// blinking every 500 ms during the count-in.
		if (keyboard.countdown > -1) {
			keyboard.recordingTimerHandler.postDelayed(keyboard.recordingTimer, 500);
		}
	}
}
