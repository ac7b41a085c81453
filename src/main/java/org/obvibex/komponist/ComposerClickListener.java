/*
 * Click handler that opens the pro upsell for the activity and non-pro ads id held by the given
 * AdFallbackListener.
 */
package org.obvibex.komponist;

import android.view.View;

class ComposerClickListener implements View.OnClickListener {
    final AdFallbackListener holder;

    ComposerClickListener(AdFallbackListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Komponist.showProUpsell(holder.activity, holder.nonProAdsId);
    }
}
