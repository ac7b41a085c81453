package org.obvibex.komponist;

import android.view.View;

class ManageItemLongClickListener implements View.OnLongClickListener {
    final Manage manager;

    ManageItemLongClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public boolean onLongClick(View v) {
        manager.changeSampleType(v, true);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
