/*
 * On a click, calls createMusicSheet on the Save screen and does not use the clicked view.
 */
package org.obvibex.komponist;

import android.view.View;

class SaveMusicSheetClickListener implements View.OnClickListener {
    final Save save;

    SaveMusicSheetClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.createMusicSheet();
    }
}
