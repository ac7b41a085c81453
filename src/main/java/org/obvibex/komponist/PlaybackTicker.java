/*
 * Playback loop for one Sample, run on its handler and reposted every 5 ms while playState is 1.
 * Each tick plays at most one Tune, the next one whose startTime has passed since the sample's
 * startTime. After the last note it waits until the sample's duration is over, then calls
 * play(muted) again if muted is set, or else sets playState to 0.
 */
package org.obvibex.komponist;

import app.util.AppUtils;

class PlaybackTicker implements Runnable {
    final Sample owner;

    PlaybackTicker(Sample sample) {
        owner = sample;
    }

    @Override
    public void run() {
        if (owner.playState == 1) {
            // Wenn noch Noten gespielt werden müssen
            if (owner.noteIndex < owner.notes.size()) {
                owner.handler.postDelayed(owner.playbackTask, 5);
                // Spiele Note, wenn ihre Zeit gekommen ist
                Tune note = (Tune) owner.notes.get(owner.noteIndex);
                if (note.startTime < AppUtils.uptime() - owner.startTime) {
                    note.play();
                    owner.noteIndex++;
                }
            } else {
                // Wenn die Letzte Note gespielt wurde, aber das Lied noch fortläuft
                if (AppUtils.uptime() - owner.startTime > owner.duration()) {
                    if (owner.muted) {
                        owner.play(owner.muted);
                    } else {
                        owner.playState = 0;
                    }
                } else {
                    owner.handler.postDelayed(owner.playbackTask, 5);
                }
            }
        }
        // Runs on every tick, including ticks after playback has stopped.
        if (owner.pendingTask != null) {
            owner.pendingTask.run();
        }
    }
}
