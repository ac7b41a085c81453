/*
 * Runnable that calls shareSong on the Save screen it was given.
 */
package org.obvibex.komponist;

class SaveShareRunnable implements Runnable {
    final Save screen;

    SaveShareRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
        screen.shareSong();
    }
}
