/*
 * Renames Komponist.currentSong to the text in the given field, marks the project modified, shows
 * a toast with the new name and refreshes the Manage layout. The field is read when run executes,
 * not when the runnable is built.
 */
package org.obvibex.komponist;

import android.widget.EditText;

import org.obvibex.komponistfree.R;

import app.util.AppUtils;

class RenameSongRunnable implements Runnable {
    final Manage manager;
    final EditText nameField;

    RenameSongRunnable(Manage manage, EditText editText) {
        manager = manage;
        nameField = editText;
    }

    @Override
    public void run() {
        Komponist.currentSong.title = nameField.getText().toString();
        Komponist.modified = true;
        AppUtils.showToast(manager.getApplicationContext(), Komponist.getStringById(R.string.ManageRenamed) + " " +
                nameField.getText().toString() + "!");
        manager.updateLayout();
    }
}
