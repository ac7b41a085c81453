/*
 * Inserts a copy of the selected numbered project file directly after it, under the name typed
 * into Welcome's input. Later files are first renamed up by one to free that slot. The copy keeps
 * the first two lines, writes the new name as the third, skips the old third line and copies the
 * rest. A toast then confirms the copy and the project list is reloaded.
 */
package org.obvibex.komponist;

import android.os.Environment;

import app.util.FileHelper;

import org.obvibex.komponistfree.R;

class CopyOkListener implements Runnable {
    final Welcome welcome;

    CopyOkListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        String line;
        String newName = welcome.nameInput.getText().toString();

        // shift the following projects up by one to make room for the copy
        for (int i = welcome.projectViews.size(); i > welcome.selectedIndex; i--) {
            // Runs from the highest number down so no file is renamed onto one not yet moved. For
            // example, with 3 projects and selectedIndex 1, project 3 becomes 4, then 2 becomes 3,
            // leaving slot 2 free for the copy.
            FileHelper.renameFile(
                    Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + i + ".save",
                    Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + (i + 1) + ".save"
            );
        }

        try {
            FileHelper stream = FileHelper.openFileForReading(Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + welcome.selectedIndex + ".save");
            // If the source cannot be opened, nothing is written and no toast is shown.
            if (stream != null) {
                FileHelper out = FileHelper.openFileForWriting(Environment.getExternalStorageDirectory() + "/obvibex/composer/project" + (welcome.selectedIndex + 1) + ".save");
                if (out != null) {
                    out.writeLine(stream.readLine());
                    out.writeLine(stream.readLine());
                    out.writeLine(newName);
                    stream.readLine(); //discard old name
                    line = stream.readLine();

                    while (line != null) {
                        out.writeLine(line);
                        line = stream.readLine();
                    }

                    out.close();
                    stream.close();

                    app.util.AppUtils.showToast(welcome.getApplicationContext(), Komponist.getStringById(R.string.CopyProjectSuccessfulX1) + " " + newName + Komponist.getStringById(R.string.CopyProjectSuccessfulX2));
                    welcome.loadProjects(true);
                }
            }
        } catch (Exception e) {
            app.util.AppUtils.logException(e);
        }
    }
}
