package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class SaveNoOpTaskC implements Runnable {
    final Save screen;

    SaveNoOpTaskC(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
