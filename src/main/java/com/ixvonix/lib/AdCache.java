package com.ixvonix.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cached ad mode (ad_cached_switch 1): a placement's last loaded ad is served again while it is
 * younger than the cache interval, else a new one is requested and kept.
 */
public class AdCache {
    private static final Map<String, NativeAdInfo> ads = new HashMap<>();
    private static final Map<String, Long> loadTimes = new HashMap<>();

    public static void loadAd(Context context, final RequestFactory.Builder request, final AdCallbacks.AdLoadListener listener) {
        final String placement = request.getPlacementId();
        synchronized (ads) {
            Long time = loadTimes.get(placement);
            if (ads.get(placement) != null && time != null
                    && System.currentTimeMillis() - time < RemoteConfig.getAdCacheInterval(false)) {
                AdCallbackNotifier.notifyAdLoaded(listener, ads.get(placement));
                return;
            }
        }
        NativeAdManager.getInstance(context).syncUpdateAdList(request, new AdCallbacks.AdRequestListener() {
            @Override
            public void onRequestSucceeded(String message, List<NativeAdInfo> list) {
                if (list.isEmpty()) {
                    AdCallbackNotifier.notifyAdFailed(listener, "ad list is empty", 1001);
                    return;
                }
                synchronized (ads) {
                    ads.put(placement, list.get(0));
                    loadTimes.put(placement, System.currentTimeMillis());
                }
                AdCallbackNotifier.notifyAdLoaded(listener, list.get(0));
            }

            @Override
            public void onRequestFailed(String errorMessage, int errorCode) {
                AdCallbackNotifier.notifyAdFailed(listener, errorMessage, errorCode);
            }
        }, 1, false);
    }
}
