package com.zendanex.adsdk.nativeads;

import com.ixvonix.lib.NativeAdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads clicked lately, with the time of the click, for the install attribution.
 */
public class NativeAdCache {
    private static Map<NativeAdInfo, Long> clickedAds = new HashMap<>();

    public static synchronized Map<NativeAdInfo, Long> getClickedAds() {
        return clickedAds;
    }

    public static synchronized void setClickedAds(Map<NativeAdInfo, Long> ads) {
        clickedAds = ads;
    }
}
