/*
 * Click handler that opens the save dialog of the given Save screen.
 */
package org.obvibex.komponist;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final Save screen;

    SaveClickListener(Save save) {
        screen = save;
    }

    @Override
    public void onClick(View v) {
        screen.showSaveDialog();
    }
}
