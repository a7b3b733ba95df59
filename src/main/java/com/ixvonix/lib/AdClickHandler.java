package com.ixvonix.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendanex.adsdk.nativeads.NativeAdCache;

import java.util.List;

/**
 * The clicks and impressions of one ad: impression and click urls are called, a click resolves the
 * ad's url to its store link (LoadUrlTask) and opens it.
 */
public class AdClickHandler {
    private LoadUrlTask loadTask;

    public void cancelLoad(String reason) {
        if (loadTask != null) {
            if (Logger.isEnabled()) {
                Logger.logDebug("AdClickHandler: " + reason);
            }
            loadTask.cancel();
            loadTask = null;
        }
    }

    public void trackImpression(Context context, NativeAdInfo ad) {
        callUrls(ad.getImpressionUrls());
    }

    public void reportImageShown(Context context, NativeAdInfo ad) {
        AdEventReporter2.postAdEvent(context, AdConstants.eventAdShowImage, ad.getPlacement(), ad.getAdId(),
                AdConstants.logTypeShowImage, ad.getReportParams());
    }

    public void openAd(final Context context, final NativeAdInfo ad, final AdCallbacks.AdOpenListener listener) {
        cancelLoad("open again");
        callUrls(ad.getTrackUrls());
        NativeAdCache.getClickedAds().put(ad, System.currentTimeMillis());
        AdEventReporter2.postAdEvent(context, AdConstants.eventAdClick, ad.getPlacement(), ad.getAdId(),
                AdConstants.logTypeClick, ad.getReportParams());
        final StringBuilder finalUrl = new StringBuilder();
        loadTask = new LoadUrlTask(context, new AdCallbacks.AdOpenListener() {
            @Override
            public void onOpenSuccess(String placement) {
                String url = finalUrl.toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    if (listener != null) {
                        listener.onOpenSuccess(url);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onOpenFailure(url);
                    }
                }
            }

            @Override
            public void onOpenFailure(String url) {
                if (listener != null) {
                    listener.onOpenFailure(url);
                }
            }
        }, ad, finalUrl);
        loadTask.loadUrl(ad.getSourceKey(), null);
    }

    private static void callUrls(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        AgentHandlers.getDataHandler().post(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    HttpRequests.httpGet(url, "");
                }
            }
        });
    }
}
