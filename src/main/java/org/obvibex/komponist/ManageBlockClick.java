/*
 * On a click, passes the clicked view to Manage.toggleBlock with flag false; ManageBlockLongClick
 * passes true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageBlockClick implements View.OnClickListener {
    final Manage manager;

    ManageBlockClick(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.toggleBlock(v, false);
    }
}
