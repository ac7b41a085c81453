package org.obvibex.komponist;

import android.view.View;

/**
 * Index 1 with flag true; ManageSlotClickListener uses index 0 with false.
 */
class ManageSlotSaveClickListener implements View.OnClickListener {
    final Manage manager;

    ManageSlotSaveClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.changeChorusPart(1, v, true);
    }
}
