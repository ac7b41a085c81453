// Stand-in for the ad service's request builder (no ad network here).
package com.google.android.gms.ads;

public final class f {
    /** Builds the request. */
    public AdRequest a() {
        return new AdRequest();
    }
}
