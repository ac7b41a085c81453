/*
 * When run, asks AppUtils to request storage permission for the Welcome activity.
 */
package org.obvibex.komponist;

class PermissionGotItListener implements Runnable {
    final Welcome welcome;

    PermissionGotItListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        app.util.AppUtils.requestStoragePermission(welcome);
    }
}
