/*
 * On a long press, calls Manage.toggleBlock with the view and flag true, then returns true so the
 * press counts as handled.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageBlockLongClick implements View.OnLongClickListener {
    final Manage manager;

    ManageBlockLongClick(Manage manager) {
        this.manager = manager;
    }

    @Override
    public boolean onLongClick(View view) {
        manager.toggleBlock(view, true);
        return true;
    }
}
