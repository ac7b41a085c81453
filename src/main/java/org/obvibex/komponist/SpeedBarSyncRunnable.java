/*
 * When run, copies the number picker's current value into the progress of FinetuneSong's speed
 * seek bar, so the bar follows the picker.
 */
package org.obvibex.komponist;

import android.widget.NumberPicker;
import android.widget.SeekBar;

import org.obvibex.komponistfree.R;

class SpeedBarSyncRunnable implements Runnable {
    final FinetuneSong song;
    final NumberPicker picker;

    SpeedBarSyncRunnable(FinetuneSong song, NumberPicker picker) {
        this.song = song;
        this.picker = picker;
    }

    @Override
    public void run() {
        ((SeekBar) song.findViewById(R.id.speedbar)).setProgress(picker.getValue());
    }
}
