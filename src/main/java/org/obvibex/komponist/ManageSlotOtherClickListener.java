package org.obvibex.komponist;

import android.view.View;

/**
 * Counterpart of ManageSlotAltClickListener, passing false for index 0.
 */
class ManageSlotOtherClickListener implements View.OnClickListener {
    final Manage manager;

    ManageSlotOtherClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.changeSoloPart(0, v, false);
    }
}
