package org.obvibex.komponist;

/**
 * Runnable that calls sendFeedback on the Save screen when run.
 */
class SaveRefreshRunnable implements Runnable {
    final Save save;

    SaveRefreshRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        save.sendFeedback();
    }
}
