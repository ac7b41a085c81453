/*
 * On a long press, calls Manage.changeSampleType with the view and flag true, then returns true so
 * the press counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageNextRowLongClick implements View.OnLongClickListener {
    final Manage manager;

    ManageNextRowLongClick(Manage manager) {
        this.manager = manager;
    }

    @Override
    public boolean onLongClick(View v) {
        manager.changeSampleType(v, true);
        return true;
    }
}
