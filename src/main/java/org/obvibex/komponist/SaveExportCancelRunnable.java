/*
 * Runnable that stores the given Save screen; running it does nothing.
 */
package org.obvibex.komponist;

class SaveExportCancelRunnable implements Runnable {
    final Save screen;

    SaveExportCancelRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
