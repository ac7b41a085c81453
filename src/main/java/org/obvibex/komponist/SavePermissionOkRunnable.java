/*
 * Runnable that stores the given Save screen; running it does nothing.
 */
package org.obvibex.komponist;

class SavePermissionOkRunnable implements Runnable {
    final Save screen;

    SavePermissionOkRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
