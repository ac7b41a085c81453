package org.obvibex.komponist;

import android.view.View;

class ManageChorusMinus1Click implements View.OnClickListener {
    final Manage manager;

    ManageChorusMinus1Click(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Index 0 with the short-press flag; ManageChorusPlus2Click uses index 1.
        manager.changeChorusPart(0, v, false);
    }
}
