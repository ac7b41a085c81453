package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class SaveNoOpTaskD implements Runnable {
    final Save screen;

    SaveNoOpTaskD(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
