/*
 * Forwards a click on a project list entry to Welcome.ListClicked with the clicked view.
 */
package org.obvibex.komponist;

import android.view.View;

class ProjectListClickListener implements View.OnClickListener {
    final Welcome welcome;

    ProjectListClickListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {
        welcome.ListClicked(v);
    }
}
