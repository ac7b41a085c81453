package org.obvibex.komponist;

import android.view.View;

/**
 * Forwards a tap on an item view to changeSampleType as a short press.
 */
class ManageItemClickListener implements View.OnClickListener {
    final Manage manager;

    ManageItemClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.changeSampleType(v, false);
    }
}
