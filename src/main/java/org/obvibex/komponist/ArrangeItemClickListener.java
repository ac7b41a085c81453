/*
 * Forwards a click on an arrangement item view to Arrange.selectArrangement, passing the clicked
 * view and the Arrangement captured at construction.
 */
package org.obvibex.komponist;

import android.view.View;

class ArrangeItemClickListener implements View.OnClickListener {
    final Arrange arrange;
    final Arrangement arrangement;

    ArrangeItemClickListener(Arrange arrange, Arrangement arrangement) {
        this.arrange = arrange;
        this.arrangement = arrangement;
    }

    @Override
    public void onClick(View v) {
        arrange.selectArrangement(v, arrangement);
    }
}
