package org.obvibex.komponist;

import android.app.Activity;

public class SheetExporter {

    /**
     * Constructed with the activity and the target folder for sheet images.
     */
    SheetExporter(Activity activity, String folder) {
    }
}
