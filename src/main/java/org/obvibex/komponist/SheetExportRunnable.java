/*
 * Exports the current song as sheet music images. It stores the author name from the text field,
 * deletes earlier page images in the title's picture folder, then builds a SheetExporter for that
 * folder. On success it opens a gallery chooser and shows a success popup in SaveWindow. An
 * exception shows an error popup with its message, and an OutOfMemoryError sets
 * Komponist.outOfMemory and shows the out-of-memory notice.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.obvibex.komponistfree.R;

import app.util.AppUtils;
import app.util.FileHelper;

class SheetExportRunnable implements Runnable {
    final Save screen;
    final EditText nameField;
    final Activity activity;

    SheetExportRunnable(Save save, EditText editText, Activity activity) {
        screen = save;
        nameField = editText;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Store the author's name
        Komponist.author = nameField.getText().toString();
        // The author is set before the export because SheetExporter draws Komponist.author under
        // the title on the first page.
        String sheetImagesFolder = AppUtils.picturesDir() + "/" + Komponist.getTitleSlug();

        // Delete old sheet music pictures before new ones are written
        String oldSheetPNG = sheetImagesFolder + "/" + Komponist.getTitleSlug();
        // Deletion goes page by page from 1 and stops at the first number for which deleteFile
        // returns false; with pages 1 to 3 on disk, it removes three and stops at 4.
        int i = 1;
        while (FileHelper.deleteFile(oldSheetPNG + i + ".png")) {
            AppUtils.logDebug("Deleted a page.");
            i++;
        }

        // Try to export image - if there is not enough space for the process
        // an OutOfMemory error can occur.
        try {
            try {
                new SheetExporter(activity, sheetImagesFolder);
                // Ask to open in Default Gallery
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_APP_GALLERY);

                Intent chooserIntent = Intent.createChooser(intent, "Gallery");
                screen.startActivity(chooserIntent);
                PopupDialog.showHtmlPopup(activity, R.id.SaveWindow,
                        Komponist.getStringById(R.string.SheetMusicSuccess), "OK");
            } catch (Exception e) {
                PopupDialog.showHtmlPopup(activity, R.id.SaveWindow,
                        Komponist.getStringById(R.string.Error) + ": " + e.getLocalizedMessage(), "OK");
            }
        } catch (OutOfMemoryError e) {
            Komponist.outOfMemory = true;
            Komponist.showOutOfMemory(activity, R.id.SaveWindow);
        }
    }
}
