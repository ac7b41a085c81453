/*
 * Routes touches on the new button to Welcome: a press calls ButtonPressed and a release calls
 * NewClicked. Returning false leaves the event to the view's own handling.
 */
package org.obvibex.komponist;

import android.view.MotionEvent;
import android.view.View;

class NewButtonTouchListener implements View.OnTouchListener {
    final Welcome welcome;

    NewButtonTouchListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            welcome.ButtonPressed(v);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            welcome.NewClicked(v);
        }

        return false;
    }
}
