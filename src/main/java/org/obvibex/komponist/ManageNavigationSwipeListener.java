/*
 * Maps swipe gestures on the Manage screen to its navigation: a right swipe calls Back and a left
 * swipe calls Forward, each with a null view. Both report false.
 */
package org.obvibex.komponist;

import android.content.Context;

import app.util.GestureBase;

class ManageNavigationSwipeListener extends GestureBase {
    final Manage manager;

    ManageNavigationSwipeListener(Manage manage, Context context) {
        super(context);
        manager = manage;
    }

    @Override
    public boolean onSwipeRight() {
        manager.Back(null);
        return false;
    }

    @Override
    public boolean onSwipeLeft() {
        manager.Forward(null);
        return false;
    }
}
