package org.obvibex.komponist;

/**
 * Runnable that restarts the app through AppUtils, handing it the Save screen.
 */
class SaveDialogRunnable implements Runnable {
    final Save save;

    SaveDialogRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        app.util.AppUtils.restartApp(save);
    }
}
