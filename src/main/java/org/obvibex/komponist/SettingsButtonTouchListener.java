/*
 * Routes touches on the settings button to Welcome: a press calls ButtonPressed and a release
 * calls SettingsClicked. Returning false leaves the event to the view's own handling.
 */
package org.obvibex.komponist;

import android.view.MotionEvent;
import android.view.View;

class SettingsButtonTouchListener implements View.OnTouchListener {
    final Welcome welcome;

    SettingsButtonTouchListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            welcome.ButtonPressed(v);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            welcome.SettingsClicked(v);
        }

        return false;
    }
}
