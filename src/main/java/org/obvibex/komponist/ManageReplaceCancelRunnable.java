/*
 * Runnable that stores the given Manage screen and does nothing when run.
 */
package org.obvibex.komponist;

class ManageReplaceCancelRunnable implements Runnable {
    final Manage manager;

    ManageReplaceCancelRunnable(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
    }
}
