/*
 * Does nothing when run; it holds a Welcome reference but never uses it.
 */
package org.obvibex.komponist;

class LoadCancelListener implements Runnable {
    final Welcome welcome;

    LoadCancelListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
    }
}
