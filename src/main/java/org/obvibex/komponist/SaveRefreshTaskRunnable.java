package org.obvibex.komponist;

/**
 * Runnable that calls sendFeedback on the Save screen, as SaveRefreshRunnable does.
 */
class SaveRefreshTaskRunnable implements Runnable {
    final Save save;

    SaveRefreshTaskRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        save.sendFeedback();
    }
}
