/*
 * Does nothing when run; it holds a Welcome reference but never uses it.
 */
package org.obvibex.komponist;

class NewLimitUnderstoodListener implements Runnable {
    final Welcome welcome;

    NewLimitUnderstoodListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
    }
}
