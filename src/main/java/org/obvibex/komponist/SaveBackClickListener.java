package org.obvibex.komponist;

import android.view.View;

/**
 * Click handler that starts the ringtone export on the Save screen.
 */
class SaveBackClickListener implements View.OnClickListener {
    final Save save;

    SaveBackClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.exportRingtone();
    }
}
