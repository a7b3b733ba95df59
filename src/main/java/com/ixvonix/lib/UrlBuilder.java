package com.ixvonix.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Request URLs of the ad SDK and its network checks.
 */
public class UrlBuilder {

    private static int failedCount;

    /**
     * Adds the scheme when the url has none.
     */
    public static String build(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    public static void onRequestFailed() {
        failedCount++;
        if (Logger.isEnabled()) {
            Logger.logDebug("ad request failed " + failedCount);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
