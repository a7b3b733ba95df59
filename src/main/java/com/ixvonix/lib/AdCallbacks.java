package com.ixvonix.lib;

import com.zendanex.adsdk.nativeads.KoalaBannerAdView;

import java.util.List;

/**
 * Listener interfaces for requests, loads, opens, clicks, preloads and the full-screen formats.
 */
public interface AdCallbacks {
    interface AdRequestListener {
        /**
         * requestTag may be a status text, such as the cache message sent when the request
         * interval has not yet passed.
         */
        void onRequestSucceeded(String requestTag, List<NativeAdInfo> ads);
        /**
         * Codes used by NativeAdManager include 1004 for a missing placement, 1005 for no network,
         * 1021 for a short interval with an empty cache, 1001 and 1022 for an empty list, and 1016
         * for a missing creative image.
         */
        void onRequestFailed(String errorMessage, int errorCode);
    }

    interface AdLoadListener {
        void onAdLoaded(NativeAdInfo ad);
        void onAdFailed(String errorMessage, int errorCode);
    }

    interface AdListListener {
        void onListLoaded(List<NativeAdInfo> ads);
        void onListFailed(String errorMessage, int errorCode);
    }

    interface AdOpenListener {
        /**
         * LoadUrlTask reports a failed resolve through notifyOpened rather than onOpenFailure.
         */
        void onOpenSuccess(String finalUrl);
        void onOpenFailure(String originalUrl);
    }

    interface AdClickListener {
        void onClickSuccess(String title);
        void onClickFailure(String title);
    }

    interface PreloadListener {
        void onPreloadStart();
        void onPreloadFailed(String adTitle, String error);
        void onPreloadFinished();
    }

    interface InterstitialAdListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(String error, String placement);
        void onInterstitialShown();
        void onInterstitialClicked();
        void onInterstitialClosed();
    }

    interface FullscreenAdListener {
        void onFullscreenLoaded();
        void onFullscreenFailed(String error, int code);
        void onFullscreenClosed();
        void onFullscreenClicked();
    }

    interface BannerListener {
        void onBannerLoaded(KoalaBannerAdView view);
        void onBannerFailed(String error, int code);
        void onBannerShown();
    }
}
