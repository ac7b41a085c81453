package org.obvibex.komponist;

/**
 * Action that saves the current song as a ringtone when run.
 */
class SaveFinishRunnable implements Runnable {
    final Save screen;

    SaveFinishRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
        screen.saveAsRingtone();
    }
}
