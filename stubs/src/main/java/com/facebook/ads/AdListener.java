// Stand-in for Facebook Audience Network's AdListener (the served SDK does not fit the callers); the
// stand-in NativeAd only ever calls onError with "no fill".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
