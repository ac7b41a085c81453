/*
 * Relays each click to the Manage screen given at construction; the handler keeps no state besides
 * that reference.
 */
package org.obvibex.komponist;

import android.view.View;

/**
 * Index 1 with flag false; ManageMelodyPlus2Click passes true.
 */
class ManageMelodyMinus2Click implements View.OnClickListener {
    final Manage manager;

    ManageMelodyMinus2Click(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.changeMelodyPart(1, v, false);
    }
}
