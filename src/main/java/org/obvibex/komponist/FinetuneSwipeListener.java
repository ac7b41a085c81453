/*
 * Maps swipes on FinetuneSong to navigation: a right swipe calls Back and a left swipe calls
 * Forward, both with a null view, and both return false.
 */
package org.obvibex.komponist;

import android.content.Context;

import app.util.GestureBase;

class FinetuneSwipeListener extends GestureBase {
    final FinetuneSong song;

    FinetuneSwipeListener(FinetuneSong song, Context context) {
        super(context);
        this.song = song;
    }

    @Override
    public boolean onSwipeRight() {
        song.Back(null);
        return false;
    }

    @Override
    public boolean onSwipeLeft() {
        song.Forward(null);
        return false;
    }
}
