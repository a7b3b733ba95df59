/*
 * Groups the callback interfaces for each ad format. The request listeners pair a success callback
 * with onFailure(message, errorCode). The interstitial, video and native ad listeners report
 * errors as (unitId, message) and add lifecycle events such as loaded, displayed, clicked and
 * completed. The video request listener reports success, completion, close and click without
 * arguments.
 */
package com.zendanex.adsdk.nativeads;

import java.util.List;

public interface NativeAdListener {
    public interface RequestAdListListener {
        void onSuccess(List<NativeAd> adList);

        void onFailure(String message, int errorCode);
    }

    public interface RequestAdListener {
        void onSuccess(NativeAd ad);

        void onFailure(String message, int errorCode);
    }

    public interface RequestBannerAdListener {
        void onSuccess(KoalaBannerAdView adView);
        void onFailure(String message, int errorCode);
    }

    public interface RequestVideoAdListener {
        void onSuccess();
        void onFailure(String message, int errorCode);
        void onComplete();
        void onClosed();
        void onClick();
    }

    public interface UpdateAdListListener {
        void onSuccess(String packageName, List<NativeAd> adList);

        void onFailure(String message, int errorCode);
    }

    public interface NativeAdClickedListener {
        void onAdClicked(String deeplink);
        void onAdOpened(String packageName);
    }

    public interface InterstitialAdListener {
        void onAdLoaded();

        void onInterstitialDisplayed();

        void onInterstitialDismissed();

        void onError(String unitId, String msg);

        void onAdClicked();
    }

    public interface VideoAdListener {
        void onError(String unitId, String errMsg);
        void onAdLoaded();
        void onAdClicked();
        void onAdDisplayed();
        void onAdCompleted();
    }

    public interface NativeAdAdListener {
        void onError(String unitId, String errMsg);
        void onAdLoaded();
        void onAdClicked();
    }

    /**
     * 广告预加载
     */
    public interface PreloadAdListener {
        /**
         * Preload results are keyed by unit id on completion; a close carries only a message and
         * no error code.
         */
        void onComplete(String unitId);
        void onClosed(String msg);
    }
}
