/*
 * Calls Save.exportSoundFile on every click, whichever view was clicked.
 */
package org.obvibex.komponist;

import android.view.View;

class SaveExportClickListener implements View.OnClickListener {
    final Save save;

    SaveExportClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.exportSoundFile();
    }
}
