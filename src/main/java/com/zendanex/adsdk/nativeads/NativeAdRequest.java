package com.zendanex.adsdk.nativeads;

/** A request for native ads of one placement: platform, category, image size and count. */
public class NativeAdRequest {
    final String placement;
    String platform;
    String category;
    String imageSize;
    int count = 1;

    NativeAdRequest(String placement) {
        this.placement = placement;
    }

    public NativeAdRequest platform(String platform) {
        this.platform = platform;
        return this;
    }

    public NativeAdRequest category(String category) {
        this.category = category;
        return this;
    }

    public NativeAdRequest imageSize(String imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public NativeAdRequest count(int count) {
        this.count = count;
        return this;
    }
}
