package com.ixvonix.lib;

import android.content.Context;
import android.os.Looper;

import com.zendanex.adsdk.stats.events.EventCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the ad SDK: starts it (handlers, packet cipher, meta and live reports), hands loads to
 * NativeAdManager (the ad server answers without an ad, so the callers' no-ad path runs; before
 * the SDK has started a load answers "no fill") and reports ad shows and clicks to the log server.
 */
public class AdSdkFacade {

    public static final int ERROR_NO_FILL = 1001;

    private static Context sContext;

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static synchronized void initLite(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AgentHandlers.init(Looper.getMainLooper());
        NativeAdAgent.init(sContext);
        EventCounter.init(sContext);
    }

    /**
     * The network is up again: the SDK starts if it has not yet.
     */
    public static void onNetworkAvailable(Context context) {
        initLite(context);
    }

    public static void loadAd(RequestFactory.Builder request, AdCallbacks.AdLoadListener listener) {
        if (sContext == null) {
            AdCallbackNotifier.notifyAdFailed(listener, "no fill for " + request.getPlacementId(), ERROR_NO_FILL);
            return;
        }
        NativeAdManager.getInstance(sContext).loadNativeAd(request, listener);
    }

    public static void showAd(NativeAdInfo ad) {
        if (sContext != null) {
            AdEventReporter2.postAdEvent(sContext, AdConstants.eventAdShow, ad.getPlacement(), ad.getAdId(),
                    AdConstants.logTypeShow, new HashMap<String, String>());
        }
    }

    public static void reportAdClickWithStrategy(String adUnitId, String adType) {
        report(AdConstants.eventAdClick, AdConstants.logTypeClick, adUnitId, adType);
    }

    public static void reportAdShowWithStrategy(String adUnitId, String adType) {
        report(AdConstants.eventAdShow, AdConstants.logTypeShow, adUnitId, adType);
    }

    private static void report(String event, String logType, String adUnitId, String adType) {
        if (sContext == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("ad_source", adType);
        AdEventReporter2.postAdEvent(sContext, event, adUnitId, "", logType, extra);
    }
}
