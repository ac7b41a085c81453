// Stand-in for the ad service's request and its builder (no ad network here): it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code for a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
