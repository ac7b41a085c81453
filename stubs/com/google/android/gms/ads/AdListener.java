// Stand-in for the ad service's listener (no ad network here): only the members the app calls.
package com.google.android.gms.ads;

public class AdListener {
    /** Called when an ad was closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
