package com.ixvonix.lib;

import android.view.View;

import java.util.List;

/**
 * What NativeAdManager offers for the ad SDK's own (Pluto) native ads.
 */
public interface NativeAdApi {
    void loadNativeAd(RequestFactory.Builder request, AdCallbacks.AdLoadListener listener);

    void loadAd(RequestFactory.Builder request, AdCallbacks.AdListListener listener);

    void onAdClicked(NativeAdInfo ad);

    void prepareAd(NativeAdInfo ad);

    void recordImpression(NativeAdInfo ad);

    void setPreloadListener(NativeAdInfo ad, AdCallbacks.AdOpenListener listener);

    void bindView(NativeAdInfo ad, View view, AdCallbacks.AdClickListener listener);

    void bindViewWithClickables(NativeAdInfo ad, View view, AdCallbacks.AdClickListener listener, List<View> clickables);

    void releaseAd(NativeAdInfo ad);

    void destroyAd(NativeAdInfo ad);
}
