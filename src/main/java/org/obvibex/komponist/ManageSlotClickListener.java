package org.obvibex.komponist;

import android.view.View;

class ManageSlotClickListener implements View.OnClickListener {
    final Manage manager;

    ManageSlotClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        // Index 0 with the short-press flag; ManageSlotSaveClickListener uses index 1.
        manager.changeChorusPart(0, v, false);
    }
}
