/*
 * Relays each click to its Manage screen's changeSoloPart; the clicked view goes along with the
 * index and flag.
 */
package org.obvibex.komponist;

import android.view.View;

/**
 * Counterpart of ManageSoloPlus1Click, passing false for index 0.
 */
class ManageSoloMinus1Click implements View.OnClickListener {
    final Manage manager;

    ManageSoloMinus1Click(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.changeSoloPart(0, v, false);
    }
}
