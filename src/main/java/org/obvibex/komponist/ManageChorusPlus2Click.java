package org.obvibex.komponist;

import android.view.View;

/**
 * Index 1 with flag true; ManageChorusMinus1Click uses index 0 with false.
 */
class ManageChorusPlus2Click implements View.OnClickListener {
    final Manage manager;

    ManageChorusPlus2Click(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.changeChorusPart(1, v, true);
    }
}
