package com.bralerix.ad;

import com.obtetix.lib.ad.BuildConfig;

/**
 * The ad units that the app's screens load.
 */
public class AdConfig {
    public static final String INTERSTITIAL_AD_UNIT_ID = BuildConfig.ADMOB_INTERSTITIAL_LAUNCHER_ID;
    public static final String bannerUnitId = BuildConfig.ADMOB_NATIVE_LAUNCHER_ID;
    public static final String detailUnitId = BuildConfig.ADMOB_NATIVE_LAUNCHER_ID;
}
