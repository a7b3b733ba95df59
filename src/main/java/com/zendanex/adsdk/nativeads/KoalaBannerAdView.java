/*
 * Loads a banner into this layout by trying an ordered list of ad source codes for the request's
 * placement, and reports the result to an optional listener. loadAd chooses the list and starts at
 * index 0. loadFromSources handles one entry per call and moves to the next entry from inside the
 * loader's failure callback, so the chain runs asynchronously and stops at the first success or
 * the last failure.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvonix.lib.AdConstants;
import com.ixvonix.lib.AdCallbacks;
import com.ixvonix.lib.AdCallbackNotifier;
import com.ixvonix.lib.BannerAdLoader;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.RemoteConfig;
import com.ixvonix.lib.RequestFactory;

public class KoalaBannerAdView extends LinearLayout {

    private Context context;


    public KoalaBannerAdView(Context context) {
        super(context);
        this.context = context;
    }

    public KoalaBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Uses the view's own context and passes no listener, so the caller gets no load or failure
     * callbacks.
     */
    public void loadAd(RequestFactory.Builder adRequestSetting) {
        loadAd(getContext(), adRequestSetting, null);
    }

    public void loadAd(Context context, final RequestFactory.Builder adRequestSetting, final AdCallbacks.BannerListener listener) {
        // A null request fails at once with error type 1010, before any source is tried.
        if (adRequestSetting == null) {
            AdCallbackNotifier.notifyBannerFailed(listener, "load banner ad adRequestSetting is null", 1010);
            return;
        }
        // A per-placement list from RemoteConfig takes priority; placements it has no entry for
        // use the default AdConstants.channelCodes.
        if (RemoteConfig.adSourceGroups != null && RemoteConfig.adSourceGroups.containsKey(adRequestSetting.getPlacementId())) {
            loadFromSources(context, RemoteConfig.adSourceGroups.get(adRequestSetting.getPlacementId()), 0, adRequestSetting, listener);
        } else {
            loadFromSources(context, AdConstants.channelCodes, 0, adRequestSetting, listener);
        }
    }

    // Tries the ad sources in order, falling back to the next one on failure.
    private void loadFromSources(Context context, final String[] sources, final int index, final RequestFactory.Builder adRequestSetting, final AdCallbacks.BannerListener listener) {
        if ("XM".equals(sources[index])) {
            BannerAdLoader loader = new BannerAdLoader(context);
            loader.loadBanner(adRequestSetting, new AdCallbacks.BannerListener() {
                @Override
                public void onBannerLoaded(KoalaBannerAdView bannerAdView) {
                    if (Logger.isEnabled()) {
                        Logger.logDebug("XM banner ad load succeed.");
                    }
                    // The loaded view becomes a child of this layout before the listener is told.
                    KoalaBannerAdView.this.addView(bannerAdView);
                    AdCallbackNotifier.notifyBannerLoaded(listener, bannerAdView);
                }

                @Override
                public void onBannerFailed(String errMsg, int errType) {
                    // With two entries, a failure at index 0 retries at index 1; if that also
                    // fails, the listener gets the second source's message and type.
                    if (index + 1 < sources.length) {
                        loadFromSources(context, sources, index + 1, adRequestSetting, listener);
                    } else {
                        AdCallbackNotifier.notifyBannerFailed(listener, errMsg, errType);
                    }
                }

                @Override
                public void onBannerShown() {
                    AdCallbackNotifier.notifyBannerOpened(listener);
                }
            });
        } else {
            // Any entry other than "XM" reports error type 1017 and ends the chain without trying
            // later entries.
            AdCallbackNotifier.notifyBannerFailed(listener, "banner ad source not exists.", 1017);
        }
    }
}
