package org.obvibex.komponist;

import android.view.View;

/**
 * Same index and method as ManageSlotOtherClickListener, differing only in the true flag.
 */
class ManageSlotAltClickListener implements View.OnClickListener {
    final Manage manager;

    ManageSlotAltClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.changeSoloPart(0, v, true);
    }
}
