package org.obvibex.komponist;

import android.view.View;

/**
 * Forwards a row tap to toggleBlock as a short press.
 */
class ManageRowClickListener implements View.OnClickListener {
    final Manage manager;

    ManageRowClickListener(Manage manag) {
        manager = manag;
    }

    @Override
    public void onClick(View v) {
        manager.toggleBlock(v, false);
    }
}
