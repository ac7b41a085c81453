/*
 * On a click, calls exportMp3 on the Save screen and does not use the clicked view.
 */
package org.obvibex.komponist;

import android.view.View;

class SaveShareClickListener implements View.OnClickListener {
    final Save save;

    SaveShareClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.exportMp3();
    }
}
