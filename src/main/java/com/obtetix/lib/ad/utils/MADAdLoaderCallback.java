package com.obtetix.lib.ad.utils;

/**
 * What the host hears of an ad that the library loads for it (e.g. CWConfig's boost-complete ad).
 */
public interface MADAdLoaderCallback {
    void onAdLoaded();

    void onAdLoadFailed(String errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdImpression();

    void onAdLeftApplication();

    void onAdClosed();
}
