/*
 * When run, only writes a debug log entry; the Save reference is unused.
 */
package org.obvibex.komponist;

class NoClickedLogRunnable implements Runnable {
    final Save save;

    NoClickedLogRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        app.util.AppUtils.logDebug("No clicked");
    }
}
