package org.obvibex.komponist;

/**
 * Action whose run() has no effect.
 */
class ManageNoOpTaskC implements Runnable {
    final Manage manager;

    ManageNoOpTaskC(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
    }
}
