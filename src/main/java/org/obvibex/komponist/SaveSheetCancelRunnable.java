/*
 * Runnable that stores the given Save screen; running it does nothing.
 */
package org.obvibex.komponist;

class SaveSheetCancelRunnable implements Runnable {
    final Save screen;

    SaveSheetCancelRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
