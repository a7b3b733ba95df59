package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's store page or a download link: a package name or market:// link goes to the Play
 * Store app when it is there, else to any app that shows the link; other links open as they are.
 * Each call returns whether something was started.
 */
public class AppMarketLauncher {

    private static final String MARKET_PREFIX = "market://details?id=";
    private static final String PLAY_WEB_PREFIX = "https://play.google.com/store/apps/details?id=";

    public static boolean launch(Context context, String target) {
        return openMarket(context, target, null);
    }

    public static boolean openMarket(Context context, String target) {
        return openMarket(context, target, null);
    }

    public static boolean openUrl(Context context, String url) {
        return openMarket(context, url, null);
    }

    public static boolean open(Context context, String url) {
        return openMarket(context, url, null);
    }

    /**
     * tag, when given, goes with a store link as its referrer (utm_source).
     */
    public static boolean openMarket(Context context, String target, String tag) {
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        String link = target;
        if (link.startsWith(PLAY_WEB_PREFIX)) {
            link = MARKET_PREFIX + link.substring(PLAY_WEB_PREFIX.length());
        } else if (!link.contains("://")) {
            link = MARKET_PREFIX + link;
        }
        if (link.startsWith(MARKET_PREFIX)) {
            if (!TextUtils.isEmpty(tag)) {
                link += "&referrer=utm_source%3D" + Uri.encode(tag);
            }
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage("com.android.vending");
            if (start(context, store)) {
                return true;
            }
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
