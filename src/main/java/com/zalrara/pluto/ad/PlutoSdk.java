package com.zalrara.pluto.ad;

import android.os.Handler;
import android.os.Looper;

import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.nativeads.NativeAdRequest;

/**
 * Plain stand-in for the Pluto ad SDK's native ads (an ad service, not rebuilt): every request
 * ends in the listener's failure with "no fill", on the main thread.
 */
public class PlutoSdk {
    public static final int ERROR_NO_FILL = 1001;

    public static void loadNativeAds(NativeAdRequest request, final NativeAdListener.RequestAdListListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure("no fill", ERROR_NO_FILL);
            }
        });
    }
}
