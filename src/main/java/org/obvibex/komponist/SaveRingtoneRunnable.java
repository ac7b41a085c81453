/*
 * Runnable that calls saveAsRingtone on the Save screen it was given.
 */
package org.obvibex.komponist;

class SaveRingtoneRunnable implements Runnable {
    final Save screen;

    SaveRingtoneRunnable(Save save) {
        screen = save;
    }

    @Override
    public void run() {
        screen.saveAsRingtone();
    }
}
