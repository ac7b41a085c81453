/*
 * Runnable that calls sendFeedback on the Save screen it was given.
 */
package org.obvibex.komponist;

class SaveFeedbackRunnable implements Runnable {
    final Save save;

    SaveFeedbackRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        save.sendFeedback();
    }
}
