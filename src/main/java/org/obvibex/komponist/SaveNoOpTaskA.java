package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class SaveNoOpTaskA implements Runnable {
    final Save screen;

    SaveNoOpTaskA(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
