/*
 * On a click, calls exportRingtone on the Save screen and does not use the clicked view.
 */
package org.obvibex.komponist;

import android.view.View;

class SaveRingtoneClickListener implements View.OnClickListener {
    final Save save;

    SaveRingtoneClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.exportRingtone();
    }
}
