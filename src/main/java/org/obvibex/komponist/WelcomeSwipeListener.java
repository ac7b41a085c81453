/*
 * On Welcome, a left swipe calls Forward only while the WelcomeForward view is visible, and always
 * returns false. Right swipes keep GestureBase's own handling.
 */
package org.obvibex.komponist;

import android.content.Context;
import android.view.View;

import app.util.GestureBase;

import org.obvibex.komponistfree.R;

class WelcomeSwipeListener extends GestureBase {
    final Welcome welcome;

    WelcomeSwipeListener(Welcome welcome, Context context) {
        super(context);
        this.welcome = welcome;
    }

    @Override
    public boolean onSwipeLeft() {
        if (welcome.findViewById(R.id.WelcomeForward).getVisibility() == View.VISIBLE) {
            welcome.Forward(null);
        }
        return false;
    }
}
