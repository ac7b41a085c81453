/*
 * Long-click handler for one Sample row in Manage that calls styleSample. It returns false, so the
 * long click is reported as not consumed.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageEntryLongClickListener implements View.OnLongClickListener {
    final Manage manager;
    final Sample entry;

    ManageEntryLongClickListener(Manage manage, Sample sample) {
        manager = manage;
        entry = sample;
    }

    @Override
    public boolean onLongClick(View view) {
        manager.styleSample(view, entry);
        return false;
    }
}
