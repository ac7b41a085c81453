/*
 * Click handler for PopupDialog buttons: it first removes the current popup overlay, then runs the
 * button's action if one was given.
 */
package org.obvibex.komponist;

import android.content.Context;
import android.view.View;

final class PopupButtonListener implements View.OnClickListener {
    final Context context;
    final Runnable action;

    PopupButtonListener(Context context, Runnable action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        PopupDialog.dismiss(context);
        if (action != null) {
            action.run();
        }
    }
}
