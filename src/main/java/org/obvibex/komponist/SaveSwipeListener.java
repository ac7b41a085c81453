/*
 * Handles swipes on Save: a right swipe logs and calls Back with a null view, while a left swipe
 * only logs. Both return false.
 */
package org.obvibex.komponist;

import android.content.Context;

import app.util.GestureBase;

class SaveSwipeListener extends GestureBase {
    final Save save;

    SaveSwipeListener(Save save, Context context) {
        super(context);
        this.save = save;
    }

    @Override
    public boolean onSwipeRight() {
        app.util.AppUtils.logDebug("Right!");
        save.Back(null);
        return false;
    }

    @Override
    public boolean onSwipeLeft() {
        app.util.AppUtils.logDebug("Left!");
        return false;
    }
}
