/*
 * On a click, calls openPlayStore on the Save screen and does not use the clicked view.
 */
package org.obvibex.komponist;

import android.view.View;

class SavePlayStoreClickListener implements View.OnClickListener {
    final Save save;

    SavePlayStoreClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.openPlayStore();
    }
}
