/*
 * Saves the current project, loads the selected numbered project file into Komponist, then moves
 * Welcome forward. Any exception in these steps skips the move and shows a loading-error toast,
 * even when saving is what failed.
 */
package org.obvibex.komponist;

import android.os.Environment;
import android.view.View;

import org.obvibex.komponistfree.R;

class LoadProjectRunnable implements Runnable {
    final Welcome welcome;
    final View view;

    LoadProjectRunnable(Welcome welcome, View view) {
        this.welcome = welcome;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Komponist.saveToFile(welcome.getApplicationContext());
            Komponist.loadFromFile(Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + welcome.selectedIndex + ".save");

            welcome.Forward(view);
        } catch (Exception e) {
            app.util.AppUtils.logDebug("Error Loading!");
            app.util.AppUtils.showToast(welcome.getApplicationContext(), Komponist.getStringById(R.string.ErrorLoadingFile));
        }
    }
}
