/*
 * Sets the project title from Save's name input, then saves the project and reports the outcome in
 * a toast. On failure the toast includes the exception's localized message and the exception is
 * logged, but the title stays changed.
 */
package org.obvibex.komponist;

import org.obvibex.komponistfree.R;

class SaveProjectRunnable implements Runnable {
    final Save save;

    SaveProjectRunnable(Save save) {
        this.save = save;
    }

    @Override
    public void run() {
        Komponist.projectTitle = save.nameInput.getText().toString();

        try {
            Komponist.saveToFile(save.getApplicationContext());
            app.util.AppUtils.showToast(save.getApplicationContext(),
                    save.nameInput.getText().toString() + " " + Komponist.getStringById(R.string.XHasBeenSaved));
        } catch (Exception e) {
            app.util.AppUtils.showToast(save.getApplicationContext(),
                    Komponist.getStringById(R.string.Error) + ": " + save.nameInput.getText().toString() + " " + Komponist.getStringById(R.string.XCouldNotBeSaved) + " (" + e.getLocalizedMessage() + ")");
            app.util.AppUtils.logException(e);
        }
    }
}
