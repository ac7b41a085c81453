/*
 * Runnable that stores the given Manage screen and does nothing when run.
 */
package org.obvibex.komponist;

class ManageDeleteCancelRunnable implements Runnable {
    final Manage manager;

    ManageDeleteCancelRunnable(Manage manage) {
        manager = manage;
    }

    @Override
    public void run() {
    }
}
