package com.obtetix.lib.cw.listeners;

/**
 * What a caller hears of an ad that the library loads and shows.
 */
public interface CWAdListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClosed();

    void onAdClicked();

    void onAdStartLoad(boolean isFromCache);

    void onAdOpened();
}
