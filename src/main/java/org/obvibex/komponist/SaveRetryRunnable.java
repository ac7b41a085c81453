package org.obvibex.komponist;

/**
 * Action that shares the song through the Save screen when run.
 */
class SaveRetryRunnable implements Runnable {
    final Save screen;

    SaveRetryRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
        screen.shareSong();
    }
}
