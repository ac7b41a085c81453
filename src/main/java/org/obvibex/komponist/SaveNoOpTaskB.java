package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class SaveNoOpTaskB implements Runnable {
    final Save screen;

    SaveNoOpTaskB(Save save) {
        screen = save;
    }

    @Override
    public void run() {
    }
}
