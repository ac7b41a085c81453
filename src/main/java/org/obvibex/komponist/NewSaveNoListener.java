/*
 * Starts a new project without saving the current one, then moves Welcome forward with the stored
 * view.
 */
package org.obvibex.komponist;

import android.view.View;

class NewSaveNoListener implements Runnable {
    final Welcome welcome;
    final View view;

    NewSaveNoListener(Welcome welcome, View view) {
        this.welcome = welcome;
        this.view = view;
    }

    @Override
    public void run() {
        Komponist.newProject();
        welcome.Forward(view);
    }
}
