/*
 * Runnable that stores the given Manage screen and does nothing when run.
 */
package org.obvibex.komponist;

class ManageRenameCancelRunnable implements Runnable {
    final Manage manager;

    ManageRenameCancelRunnable(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
    }
}
