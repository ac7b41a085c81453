package org.obvibex.komponist;

import android.view.View;

/**
 * Same index and method as ManageSoloMinus1Click, differing only in the true flag.
 */
class ManageSoloPlus1Click implements View.OnClickListener {
    final Manage manager;

    ManageSoloPlus1Click(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.changeSoloPart(0, v, true);
    }
}
