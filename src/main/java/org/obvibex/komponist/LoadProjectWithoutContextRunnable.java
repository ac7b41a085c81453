/*
 * Loads the selected numbered project file into Komponist without saving the current project
 * first, then moves Welcome forward. On any exception it logs the error and shows a loading-error
 * toast instead.
 */
package org.obvibex.komponist;

import android.os.Environment;
import android.view.View;

import org.obvibex.komponistfree.R;

class LoadProjectWithoutContextRunnable implements Runnable {
    final Welcome welcome;
    final View view;

    LoadProjectWithoutContextRunnable(Welcome welcome, View view) {
        this.welcome = welcome;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Komponist.loadFromFile(Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + welcome.selectedIndex + ".save");

            welcome.Forward(view);
        } catch (Exception e) {
            app.util.AppUtils.logDebug("Error Loading!");
            app.util.AppUtils.showToast(welcome.getApplicationContext(), Komponist.getStringById(R.string.ErrorLoadingFile));
        }
    }
}
