/*
 * Runnable that passes the Save screen to AppUtils.restartApp when it runs.
 */
package org.obvibex.komponist;

class SaveRestartRunnable implements Runnable {
    final Save save;

    SaveRestartRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        app.util.AppUtils.restartApp(save);
    }
}
