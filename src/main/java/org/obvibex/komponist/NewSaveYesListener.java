/*
 * Saves the current project, then starts a new one and moves Welcome forward. If saving throws, no
 * new project is started, and a toast names the current project title as not saved.
 */
package org.obvibex.komponist;

import android.view.View;

import org.obvibex.komponistfree.R;

class NewSaveYesListener implements Runnable {
    final Welcome welcome;
    final View view;

    NewSaveYesListener(Welcome welcome, View view) {
        this.welcome = welcome;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Komponist.saveToFile(welcome.getApplicationContext());
            Komponist.newProject();

            welcome.Forward(view);
        } catch (Exception e) {
            app.util.AppUtils.logDebug("Error: Could not Save Project!");
            app.util.AppUtils.showToast(welcome.getApplicationContext(),
                    Komponist.getStringById(R.string.Error) + ": " + Komponist.projectTitle + " " + Komponist.getStringById(R.string.XCouldNotBeSaved));
        }
    }
}
