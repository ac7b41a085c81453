/*
 * Does nothing when run; the Welcome reference goes unused.
 */
package org.obvibex.komponist;

class NewCancelListener implements Runnable {
    final Welcome welcome;

    NewCancelListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
    }
}
