package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sends the ad SDK's meta and live reports at most once a day.
 */
public class ReportScheduler {

    private static final String PREFS = "pluto_ad_report";
    private static final long REPORT_INTERVAL = 24 * 60 * 60 * 1000L;

    private static long lastMetaTime;
    private static long lastLiveTime;

    public static void loadTimestamps(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        lastMetaTime = sp.getLong(AdConstants.prefKeyLastRecordMetaTime, 0);
        lastLiveTime = sp.getLong(AdConstants.prefKeyLastLiveTime, 0);
    }

    public static void scheduleMetaReport(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastMetaTime >= REPORT_INTERVAL) {
            lastMetaTime = now;
            save(context, AdConstants.prefKeyLastRecordMetaTime, now);
            AdEventReporter2.postAdEvent(context, AdConstants.eventAdMeta, AdConstants.logTypeMeta, "", "", null);
        }
    }

    public static void scheduleLiveReport(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastLiveTime >= REPORT_INTERVAL) {
            lastLiveTime = now;
            save(context, AdConstants.prefKeyLastLiveTime, now);
            AdEventReporter2.postAdEvent(context, AdConstants.eventAdLive, AdConstants.logTypeLive, "", "", null);
        }
    }

    private static void save(Context context, String key, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }
}
