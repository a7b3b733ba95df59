// Stand-in for Google Mobile Ads' MobileAds (play-services-ads can't be had): nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
