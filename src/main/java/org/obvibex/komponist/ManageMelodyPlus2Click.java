/*
 * Relays each click to the Manage screen it was built with, passing the clicked view along
 * unchanged.
 */
package org.obvibex.komponist;

import android.view.View;

/**
 * Index 1 with flag true; ManageMelodyMinus2Click passes false.
 */
class ManageMelodyPlus2Click implements View.OnClickListener {
    final Manage manager;

    ManageMelodyPlus2Click(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.changeMelodyPart(1, v, true);
    }
}
