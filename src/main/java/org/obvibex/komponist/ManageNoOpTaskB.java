package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class ManageNoOpTaskB implements Runnable {
    final Manage manager;

    ManageNoOpTaskB(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
    }
}
