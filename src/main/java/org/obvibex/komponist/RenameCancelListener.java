/*
 * Does nothing when run; it holds a Welcome reference but never uses it.
 */
package org.obvibex.komponist;

class RenameCancelListener implements Runnable {
    final Welcome welcome;

    RenameCancelListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
    }
}
