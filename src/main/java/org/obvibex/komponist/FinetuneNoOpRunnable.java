/*
 * Does nothing when run; it holds a FinetuneSong reference but never uses it.
 */
package org.obvibex.komponist;

class FinetuneNoOpRunnable implements Runnable {
    final FinetuneSong song;

    FinetuneNoOpRunnable(FinetuneSong song) {
        this.song = song;
    }

    @Override
    public void run() {
    }
}
