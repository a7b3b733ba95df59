package com.ixvonix.lib;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The ad SDK's switches and limits, read from the ad config server (AdConstants.adConfigUrl)
 * whenever an ad response names a new config time.
 */
public class RemoteConfig {

    public static long lastAdConfigTime;
    /**
     * Banner sources to try, in order, per placement; the default channel codes when a placement has none.
     */
    public static Map<String, String[]> adSourceGroups;

    private static int adErrorSwitch = 1;
    private static int adGetAdResourceLogSwitch = 1;
    private static int adTrackerLogSwitch = 1;
    private static int adPreloadTimeUsedSwitch = 1;
    private static int adCachedSwitch = 0;
    private static long adCacheInterval = 30 * 60 * 1000L;
    private static long adPreloadCacheInterval = 60 * 60 * 1000L;
    private static int adRepeatTimes = 1;
    private static int adPreloadRepeatTimes = 0;
    private static int adListMaxLength = 20;
    private static int adReqTimeout = 10;
    private static int plutoAdStartHour = 9;
    private static int plutoAdEndHour = 21;
    private static long adUpdateTime;
    private static int logLevel;

    public static void refreshConfig(Context context) {
        String body = HttpRequests.httpGet(AdConstants.adConfigUrl, "duid=" + DeviceInfo.getDuid(context)
                + "&pkg=" + context.getPackageName() + "&sdk_version=" + AdConstants.sdkVersion);
        try {
            JSONObject json = new JSONObject(body);
            adErrorSwitch = json.optInt("ad_error_switch", adErrorSwitch);
            adGetAdResourceLogSwitch = json.optInt("ad_getadresource_log_switch", adGetAdResourceLogSwitch);
            adTrackerLogSwitch = json.optInt("ad_tracker_log_switch", adTrackerLogSwitch);
            adPreloadTimeUsedSwitch = json.optInt("ad_preload_timeused_switch", adPreloadTimeUsedSwitch);
            adCachedSwitch = json.optInt("ad_cached_switch", adCachedSwitch);
            adCacheInterval = json.optLong("ad_cache_interval", adCacheInterval);
            adPreloadCacheInterval = json.optLong("ad_preload_cache_interval", adPreloadCacheInterval);
            adRepeatTimes = json.optInt("ad_repeat_times", adRepeatTimes);
            adPreloadRepeatTimes = json.optInt("ad_preload_repeat_times", adPreloadRepeatTimes);
            adListMaxLength = json.optInt("ad_list_max_length", adListMaxLength);
            adReqTimeout = json.optInt("ad_req_timeout", adReqTimeout);
            plutoAdStartHour = json.optInt("pluto_ad_start_hour", plutoAdStartHour);
            plutoAdEndHour = json.optInt("pluto_ad_end_hour", plutoAdEndHour);
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.logDebug("ad config not read: " + body);
            }
        }
    }

    public static void setAdUpdateSettings(long updateTime, int level) {
        adUpdateTime = updateTime;
        logLevel = level;
    }

    public static int getAdErrorSwitch() {
        return adErrorSwitch;
    }

    public static int getAdGetAdResourceLogSwitch() {
        return adGetAdResourceLogSwitch;
    }

    public static int getAdTrackerLogSwitch() {
        return adTrackerLogSwitch;
    }

    public static int getAdPreloadTimeUsedSwitch() {
        return adPreloadTimeUsedSwitch;
    }

    public static int getAdCachedSwitch() {
        return adCachedSwitch;
    }

    public static long getAdCacheInterval(boolean preload) {
        return preload ? adPreloadCacheInterval : adCacheInterval;
    }

    public static int getAdRepeatTimes(boolean preload) {
        return preload ? adPreloadRepeatTimes : adRepeatTimes;
    }

    public static int getAdListMaxLength() {
        return adListMaxLength;
    }

    public static int getAdReqTimeout() {
        return adReqTimeout;
    }

    public static int getPlutoAdStartHour() {
        return plutoAdStartHour;
    }

    public static int getPlutoAdEndHour() {
        return plutoAdEndHour;
    }
}
