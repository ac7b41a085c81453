/*
 * Deletes Komponist.currentSong from the manager's sample list. It stops playback, removes the
 * entry that is the same object, marks the project modified, shows a toast with the removed title,
 * clears the current song and refreshes the layout.
 */
package org.obvibex.komponist;

import org.obvibex.komponistfree.R;

import app.util.AppUtils;

class DeleteSongRunnable implements Runnable {
    final Manage manager;

    DeleteSongRunnable(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
        Komponist.currentSong.stop();
        // Stays empty in the toast if the current song is not found in the list.
        String deletedTitle = "";
        for (int i = 0; i < manager.samples.size(); i++) {
            if (manager.samples.get(i) == Komponist.currentSong) {
                deletedTitle = manager.samples.get(i).title;
                manager.samples.remove(i);
                Komponist.modified = true;
            }
        }
        AppUtils.showToast(manager.getApplicationContext(), Komponist.getStringById(R.string.Sample) + " " +
                deletedTitle + " " + Komponist.getStringById(R.string.removed) + "!");
        Komponist.currentSong = null;
        manager.updateLayout();
    }
}
