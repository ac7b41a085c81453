/*
 * Renders Komponist.song to <music dir>/<title slug>.mp3, passing the Save screen, the SaveWindow
 * view id and a SaveMp3Callback that reports the result.
 */
package org.obvibex.komponist;

import org.obvibex.komponistfree.R;

import app.util.AppUtils;

class SaveMp3Runnable implements Runnable {
    final Save screen;

    SaveMp3Runnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
        Komponist.song.renderMp3(screen, R.id.SaveWindow,
                AppUtils.musicDir() + "/" + Komponist.getTitleSlug() + ".mp3", new SaveMp3Callback(this));
    }
}
