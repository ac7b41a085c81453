package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class ManageNoOpTaskA implements Runnable {
    final Manage manager;

    ManageNoOpTaskA(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
    }
}
