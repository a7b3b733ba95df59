// Stand-in for Google Mobile Ads' AdListener (play-services-ads can't be had): the callbacks an ad
// load reports to; the stand-in loaders only ever call onAdFailedToLoad with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
