/*
 * On a click, calls dismissAdvertisement on the Save screen and does not use the clicked view.
 */
package org.obvibex.komponist;

import android.view.View;

class SaveLaterClickListener implements View.OnClickListener {
    final Save save;

    SaveLaterClickListener(Save save) {
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        save.dismissAdvertisement();
    }
}
