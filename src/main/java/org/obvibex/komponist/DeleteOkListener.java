/*
 * Deletes the selected numbered project file, renames each higher-numbered file down by one so the
 * numbering has no gap, then reloads Welcome's project list.
 */
package org.obvibex.komponist;

import app.util.FileHelper;

class DeleteOkListener implements Runnable {
    final Welcome welcome;

    DeleteOkListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        FileHelper.deleteFile(app.util.AppUtils.externalStorageDir() + "/obvibex/composer/project" + welcome.selectedIndex + ".save");

        // shift the following projects down by one to close the gap
        for (int i = welcome.selectedIndex + 1; i <= welcome.projectViews.size(); i++) {
            // For example, with 3 projects and selectedIndex 1, project 2 becomes 1 and project 3
            // becomes 2.
            FileHelper.renameFile(
                    app.util.AppUtils.externalStorageDir() + "/obvibex/composer/project" + i + ".save",
                    app.util.AppUtils.externalStorageDir() + "/obvibex/composer/project" + (i - 1) + ".save"
            );
        }
        welcome.loadProjects(true);
    }
}
