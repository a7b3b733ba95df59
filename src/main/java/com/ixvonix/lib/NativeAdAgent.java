package com.ixvonix.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK全局上下文
 */
public class NativeAdAgent {
    /**
     * Null until init runs.
     */
    private static Map<String, CachedUrl> adsByKey;
    /**
     * Created in the static block and replaced again by init, which drops any entries added before
     * init.
     */
    private static Map<NativeAdInfo, Long> loadTimes;
    /**
     * syncUpdateAdList marks the previous sync's start time true each time a new sync begins.
     */
    private static Map<Long, Boolean> requestStatus = new HashMap<>();

    public static Map<Long, Boolean> getRequestStatus() {
        return requestStatus;
    }

    public static Map<String, CachedUrl> getAdsByKey() {
        return adsByKey;
    }

    public static void setAdsByKey(Map<String, CachedUrl> adsByKey) {
        NativeAdAgent.adsByKey = adsByKey;
    }

    public static Map<NativeAdInfo, Long> getLoadTimes() {
        return loadTimes;
    }

    public static void setLoadTimes(Map<NativeAdInfo, Long> loadTimes) {
        NativeAdAgent.loadTimes = loadTimes;
    }

    static {
        loadTimes = new HashMap<>();
    }

    /**
     * 初始化上下文
     * @param context
     */

    public static void init(final Context context) {
        if (Logger.isEnabled())
            Logger.logDebug("init NativeAdAgent");
        AdPacketCodec.ensureInitialized(context);
        DeviceInfo.getGaid(context);
        AgentHandlers.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                ReportScheduler.scheduleMetaReport(context);
                ReportScheduler.scheduleLiveReport(context);
            }
        });
        // Both maps are replaced on every init call, discarding earlier entries.
        adsByKey = new HashMap<>();
        loadTimes = new HashMap<>();
        DeviceInfo.initialize(context);
    }

    public static void configureLogging(boolean debugEnabled, int logLevel) {
        Logger.setEnabled(debugEnabled);
        // The update time is passed as 0 and logLevel as the second value.
        RemoteConfig.setAdUpdateSettings(0l, logLevel);
    }

}
