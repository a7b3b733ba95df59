package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a store page or a web link. Each returns false when nothing could open it, so the caller
 * can show its own page instead.
 */
public class AppMarketLauncher {
    private static final String MARKET = "market://";

    /** A package name opens its store page; a URL opens as is. */
    public static boolean openMarket(Context context, String urlOrPackage) {
        if (TextUtils.isEmpty(urlOrPackage)) {
            return false;
        }
        return openUrl(context, urlOrPackage.contains(":") ? urlOrPackage : MARKET + "details?id=" + urlOrPackage);
    }

    /** Without a store app, a market link opens the store's web page. */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return url.startsWith(MARKET)
                    && openUrl(context, "https://play.google.com/store/apps/" + url.substring(MARKET.length()));
        }
        context.startActivity(intent);
        return true;
    }
}
