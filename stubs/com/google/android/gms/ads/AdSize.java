// Stand-in for the ad service's banner sizes (no ad network here): g is the smart banner.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
