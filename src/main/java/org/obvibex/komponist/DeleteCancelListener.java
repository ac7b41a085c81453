/*
 * Does nothing when run; it holds a Welcome reference but never uses it.
 */
package org.obvibex.komponist;

class DeleteCancelListener implements Runnable {
    final Welcome welcome;

    DeleteCancelListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
    }
}
