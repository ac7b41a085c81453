/*
 * Passes the coordinates of each touch-down to FinetuneSong.seekToX. Returning true consumes every
 * event, so the view's own touch handling does not run.
 */
package org.obvibex.komponist;

import android.view.MotionEvent;
import android.view.View;

class FinetuneTouchListener implements View.OnTouchListener {
    final FinetuneSong song;

    FinetuneTouchListener(FinetuneSong song) {
        this.song = song;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            song.seekToX(event.getX(), event.getY());
        }
        return true;
    }
}
