/*
 * Renames the selected project by rewriting its numbered file. The first two lines are copied, the
 * third is replaced with the name typed into Welcome's input, and the remaining lines are copied
 * unchanged. The result goes to a temp file, which takes the original's place by a delete and a
 * rename. A toast then confirms the rename and the project list is reloaded, and a project that
 * cannot be opened is skipped without any message.
 */
package org.obvibex.komponist;

import android.os.Environment;

import app.util.FileHelper;

import org.obvibex.komponistfree.R;

class RenameOkListener implements Runnable {
    final Welcome welcome;

    RenameOkListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        String stringToReplace;
        String line;
        // The name is read once up front, so the same text goes into the file and into the toast.
        String newName = welcome.nameInput.getText().toString();

        FileHelper stream = null;

        // A failed open leaves stream null, and the check below then treats the project as
        // missing.
        try {
            stream = FileHelper.openFileForReading(Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + welcome.selectedIndex + ".save");
        } catch (Exception e) {
            //project does not exist!
        }

        if (stream != null) {
            try {
                FileHelper out = FileHelper.openFileForWriting(Environment.getExternalStorageDirectory() + "/obvibex/composer/temp");
                if (out != null) {
                    stringToReplace = newName;
                    out.writeLine(stream.readLine());
                    out.writeLine(stream.readLine());
                    out.writeLine(stringToReplace);
                    stream.readLine(); //discard old name
                    line = stream.readLine();

                    while (line != null) {
                        out.writeLine(line);
                        line = stream.readLine();
                    }

                    out.close();
                    stream.close();

                    // This runs only after both files are closed: the original is removed first,
                    // then the temp file is renamed to its path.
                    FileHelper.deleteFile(Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + welcome.selectedIndex + ".save");
                    FileHelper.renameFile(
                            Environment.getExternalStorageDirectory() + "/obvibex/composer/temp",
                            Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + welcome.selectedIndex + ".save"
                    );

                    app.util.AppUtils.showToast(welcome.getApplicationContext(), Komponist.getStringById(R.string.RenameSuccessfulX1) + newName + Komponist.getStringById(R.string.RenameSuccessfulX2));
                    welcome.loadProjects(true);
                }
            } catch (Exception e) {
                // Failures are logged and shown; an error before the delete leaves the original
                // file as it was.
                app.util.AppUtils.logDebug(Komponist.getStringById(R.string.ErrorRenameProject));
                app.util.AppUtils.showToast(welcome.getApplicationContext(), Komponist.getStringById(R.string.ErrorRenameProject));
            }
        }
    }
}
