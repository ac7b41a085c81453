/*
 * On a click, hands the view to Manage.changeSampleType with flag false; ManageNextRowLongClick
 * passes true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageNextRowClick implements View.OnClickListener {
    final Manage manager;

    ManageNextRowClick(Manage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.changeSampleType(v, false);
    }
}
