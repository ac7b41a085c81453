package org.obvibex.komponist;

import android.view.View;

/**
 * Index 1 with flag false; ManageSlotPlayClickListener passes true.
 */
class ManageSlotStopClickListener implements View.OnClickListener {
    final Manage manager;

    ManageSlotStopClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.changeMelodyPart(1, v, false);
    }
}
