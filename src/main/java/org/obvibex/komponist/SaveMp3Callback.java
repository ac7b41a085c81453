/*
 * Completion callback handed to renderMp3; it shows the export result on its owner's Save screen.
 */
package org.obvibex.komponist;

class SaveMp3Callback implements Runnable {
    final SaveMp3Runnable owner;

    SaveMp3Callback(SaveMp3Runnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.showExportResult();
    }
}
