/*
 * Does nothing when run; it holds a Welcome reference but never uses it.
 */
package org.obvibex.komponist;

class CopyLimitUnderstoodListener implements Runnable {
    final Welcome welcome;

    CopyLimitUnderstoodListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
    }
}
