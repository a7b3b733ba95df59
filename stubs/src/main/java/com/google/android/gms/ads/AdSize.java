// Stand-in for Google Mobile Ads' AdSize (play-services-ads can't be had).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
