package org.obvibex.komponist;

import android.view.View;

/**
 * Index 1 with flag true; ManageSlotStopClickListener passes false.
 */
class ManageSlotPlayClickListener implements View.OnClickListener {
    final Manage manager;

    ManageSlotPlayClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.changeMelodyPart(1, v, true);
    }
}
