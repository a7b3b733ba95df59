package com.zendanex.adsdk.nativeads;

import com.ixvonix.lib.RequestFactory;

/**
 * The banner request of an ad slot.
 */
public class BannerAdConfig {
    public static RequestFactory.Builder create(String placementId) {
        return RequestFactory.newBuilder().setPlacementId(placementId);
    }
}
