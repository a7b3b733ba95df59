package com.zendanex.adsdk.nativeads;

/** Makes native ad requests. */
public class NativeAdRequests {
    public static NativeAdRequest newRequest(String placement) {
        return new NativeAdRequest(placement);
    }
}
