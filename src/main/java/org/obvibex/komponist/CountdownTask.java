/*
 * Runs a count-in before recording, one run per beat. As keyboard.countdown falls from 4 to 1,
 * each run plays one of four sounds. At 0 the run starts recording and playback. Each run reposts
 * keyboard.countdownTimer on keyboard.countdownHandler, then decrements the shared counter.
 */
package org.obvibex.komponist;

import app.util.AppUtils;
import app.util.SoundPlayer;

class CountdownTask implements Runnable {

	private final Keyboard keyboard;

	CountdownTask(final Keyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		AppUtils.logDebug("Countdown: " + keyboard.countdown);
		if (keyboard.countdown == 4) {
			SoundPlayer.play(keyboard.soundOne);
		}
		if (keyboard.countdown == 3) {
			SoundPlayer.play(keyboard.soundTwo);
		}
		if (keyboard.countdown == 2) {
			SoundPlayer.play(keyboard.soundThree);
		}
		if (keyboard.countdown == 1) {
			SoundPlayer.play(keyboard.soundFour);
		}
		if (keyboard.countdown == 0) {
			AppUtils.logDebug("Recording **************************************");
			keyboard.recordingActive = true;
			// lastNoteTime and recordStartTime are both set from uptime here; RecordingTimerTask
			// measures silence and elapsed beats from these two fields.
			keyboard.lastNoteTime = AppUtils.uptime();
			keyboard.player.play(true);
			keyboard.recordStartTime = AppUtils.uptime();
			if (keyboard.recording.notes.size() > 0) {
				for (int i = 0; i < keyboard.recording.notes.size(); i++) {
					final Tune tune = (Tune) keyboard.recording.notes.get(i);
					// Sets startTime to 0 for every note already in the recording.
					tune.startTime = 0;
				}
			}
		}
		// One beat is 60000 / recordTempo ms, e.g. 500 ms at recordTempo 120; recordTempo 0 throws.
		if (keyboard.countdown >= 1) {
			keyboard.countdownHandler.postDelayed(keyboard.countdownTimer, 60000 / Komponist.recordTempo);
		}
		if (keyboard.countdown == 0) {
			// At 0 the delay is 100 ms shorter than one beat, e.g. 400 ms at recordTempo 120.
			keyboard.countdownHandler.postDelayed(keyboard.countdownTimer, 60000 / Komponist.recordTempo - 100);
		}
		// After the run at 0 the counter is -1, so the next run matches no branch and posts
		// nothing, which ends the chain.
		keyboard.countdown--;
	}
}
