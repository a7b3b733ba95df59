package com.obtetix.lib.cw.report;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.Agent;

import java.util.HashMap;
import java.util.Map;

/**
 * The clean-window library's reports: to the hook that the host hands in (CWConfig.setTracker),
 * else to the data SDK (Agent).
 */
public class Tracker {

    public interface TrackerHook {
        void onAgentOnUse(Bundle bundle);

        void onEventRealTime(Context context, String layout, String item, String operate, Bundle extra);
    }

    private static final Tracker sInstance = new Tracker();
    private TrackerHook mHook;

    public static Tracker getInstance() {
        return sInstance;
    }

    public void enableReport(TrackerHook hook) {
        mHook = hook;
    }

    /**
     * Starts the data SDK, which reads its app key from the manifest (AGENT_APPKEY).
     */
    public static void onAgentInit(Context context, String appKey, String secret, String packageName,
                                   String gaid, boolean debug) {
        Agent.init(context);
    }

    public static void onAgentOnUse(Bundle bundle) {
        if (sInstance.mHook != null) {
            sInstance.mHook.onAgentOnUse(bundle);
        } else {
            Agent.onUse(bundle);
        }
    }

    /**
     * context may be null: the data SDK then uses the one it was started with.
     */
    public static void onEventRealTime(Context context, String layout, String item, String operate, Bundle extra) {
        if (sInstance.mHook != null) {
            sInstance.mHook.onEventRealTime(context, layout, item, operate, extra);
            return;
        }
        Map<String, String> values = new HashMap<>();
        if (extra != null) {
            for (String key : extra.keySet()) {
                values.put(key, String.valueOf(extra.get(key)));
            }
        }
        Agent.onRealtimeEvent(context, layout, item, operate, values);
    }
}
