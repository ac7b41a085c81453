/*
 * Runnable that stores the given Save screen; running it does nothing.
 */
package org.obvibex.komponist;

class SaveProjectCancelRunnable implements Runnable {
    final Save screen;

    SaveProjectCancelRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
