package org.obvibex.komponist;

/**
 * Runnable that calls sendFeedback on the Save screen, as SaveFeedbackRunnable does.
 */
class SaveFeedbackTaskRunnable implements Runnable {
    final Save save;

    SaveFeedbackTaskRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        save.sendFeedback();
    }
}
