package com.zendanex.adsdk.nativeads;

/**
 * A native ad of the ad SDK, as its listeners hand it over.
 */
public class NativeAd {
}
