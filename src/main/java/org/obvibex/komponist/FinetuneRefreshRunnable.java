/*
 * When run, calls updatePiece on the FinetuneSong it was built with.
 */
package org.obvibex.komponist;

class FinetuneRefreshRunnable implements Runnable {
    final FinetuneSong song;

    FinetuneRefreshRunnable(FinetuneSong song) {
        this.song = song;
    }

    @Override
    public void run() {
        song.updatePiece();
    }
}
