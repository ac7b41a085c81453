/*
 * Runnable that opens the RecordSong activity through AppUtils.launchActivity, starting from the
 * activity passed to the constructor.
 */
package org.obvibex.komponist;

import android.app.Activity;

import app.util.AppUtils;

class RecordSongStarter implements Runnable {
    final Manage manager;
    final Activity activity;

    RecordSongStarter(Manage manage, Activity activity) {
        manager = manage;
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.launchActivity(activity, RecordSong.class);
    }
}
