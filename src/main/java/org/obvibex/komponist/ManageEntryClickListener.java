/*
 * Click handler bound to one Sample row in Manage; it passes the clicked view and that sample to
 * toggleSamplePlayback.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageEntryClickListener implements View.OnClickListener {
    final Manage manager;
    final Sample entry;

    ManageEntryClickListener(Manage manage, Sample sample) {
        manager = manage;
        entry = sample;
    }

    @Override
    public void onClick(View v) {
        manager.toggleSamplePlayback(v, entry);
    }
}
