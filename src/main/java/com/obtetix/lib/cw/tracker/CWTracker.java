/*
 * Turns app calls into report events. Each method returns at once on a null context and runs the
 * one-time agent setup. It then adds the package name and config version code to the extras.
 * Finally it queues a CWReportEvent, queues a counted CWMoreTimeEvent, or hands the event straight
 * to Tracker.onEventRealTime. Queued events go out only when the event classes' sendAll methods
 * are called. A Bundle passed in is filled in place, so callers see the added keys afterwards.
 */
package com.obtetix.lib.cw.tracker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.report.Tracker;
import com.obtetix.lib.cw.utils.CWDeviceUtils;

public class CWTracker {
    /**
     * Set by ensureInit and never reset, so agent setup runs at most once per process.
     */
    private static boolean isAgentInit = false;
    public static final String EVENT = "event";
    public static final String OPERATE_TYPE = "item";
    public static final String SWITCH = "switch";

    public static final String EXTRA_PKG_NAME = "pkgName";
    public static final String EXTRA_THEME_VERSION = "themeVersion";

    /**
     * The key, secret, channel and package arguments are not used; setup reads its values from
     * CWConfig instead.
     */
    public static synchronized void init(Context context, String agentAppKey,
                            String agentSecret, String channelCode, String pkg) {
        ensureInit(context);
    }

    public static void onEvent(Context context, String layout, String item) {
        if (context == null)
            return;

        ensureInit(context);

        Bundle extra = new Bundle();
        addCommonExtra(extra, context);

        CWReportEvent event = new CWReportEvent(layout, item, OPERATE_TYPE, extra);
        CWReportEvent.addEvent(event);

        Log.e("tracker", layout + "/" + item);
    }

    public static void onEvent(Context context, String layout) {
        if (context == null)
            return;

        ensureInit(context);
        Bundle extra = new Bundle();
        addCommonExtra(extra, context);

        // This layout-only variant uses "event" as the item name.
        CWReportEvent event = new CWReportEvent(layout, EVENT, OPERATE_TYPE, extra);
        CWReportEvent.addEvent(event);

        Log.e("tracker", layout);
    }


    public static void onEvent(Context context, String layout, String item, Bundle dimensionMeta) {
        if (context == null)
            return;

        ensureInit(context);

        // A null Bundle is replaced so the common extras and the event's timestamp have somewhere
        // to go.
        if (dimensionMeta == null) {
            dimensionMeta = new Bundle();
        }

        addCommonExtra(dimensionMeta, context);

        CWReportEvent event = new CWReportEvent(layout, item, OPERATE_TYPE, dimensionMeta);
        CWReportEvent.addEvent(event);

        Log.e("tracker", layout + "/" + item);
    }

    public static void onCountEvent(Context context, String layout, Bundle dimensionMeta) {
        if (context == null)
            return;

        ensureInit(context);

        if (dimensionMeta == null) {
            dimensionMeta = new Bundle();
        }

        addCommonExtra(dimensionMeta, context);

        // Counted events go into CWMoreTimeEvent's separate queue. Repeats there with the same
        // layout and name, position and groupid extras merge into one event with a count.
        CWMoreTimeEvent event = new CWMoreTimeEvent(layout, EVENT, OPERATE_TYPE, dimensionMeta);
        CWMoreTimeEvent.addEvent(event);

        Log.e("tracker", layout + "/" + EVENT);
    }


    public static void onEvent(Context context, String layout, String item, String opertype, Bundle extra) {
        if (context == null) {
            return;
        }

        ensureInit(context);

        if (extra == null) {
            extra = new Bundle();
        }

        addCommonExtra(extra, context);

        CWReportEvent event = new CWReportEvent(layout, item, opertype, extra);
        CWReportEvent.addEvent(event);

        Log.e("tracker", layout + "/" + item);
    }

    public static void onEventRealTime(Context context, String layout, String item, String opertype, Bundle extra) {
        if (context == null) {
            return;
        }

        ensureInit(context);

        if (extra == null) {
            extra = new Bundle();
        }

        addCommonExtra(extra, context);

        // Sends at once with the real context instead of queueing, so nothing needs flushing for
        // these calls.
        Tracker.onEventRealTime(context, layout, item, opertype, extra);

        Log.e("tracker", layout + "/" + item);
    }

    public static void onEventRealTime(Context context, String layout, String item, Bundle extra) {
        if (context == null) {
            return;
        }

        ensureInit(context);

        if (extra == null) {
            extra = new Bundle();
        }

        addCommonExtra(extra, context);

        // Same as the variant above, with the operation type fixed to "item".
        Tracker.onEventRealTime(context, layout, item, OPERATE_TYPE, extra);

        Log.e("tracker", layout + "/" + item);
    }

    private static void addCommonExtra(Bundle extra, Context context) {
        // Any exception is printed and swallowed. If only the version lookup fails, the package
        // name is already in the Bundle.
        if (extra != null && context != null) {
            try {
                extra.putString(EXTRA_PKG_NAME, context.getPackageName());
                extra.putString(EXTRA_THEME_VERSION, Integer.toString(CWConfig.getVersionCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static synchronized void ensureInit(@NonNull Context context) {
        if (!isAgentInit) {
            try {
                Tracker.onAgentInit(context,
                        CWConfig.getAgentAppKey(),
                        CWConfig.getAgentSecret(),
                        context.getPackageName(),
                        CWDeviceUtils.getGAID(context),
                        false);
            } finally {
                // Set in finally, so a failing Tracker.onAgentInit still marks setup done; the
                // exception reaches the caller and setup is not retried.
                isAgentInit = true;
            }
        }
    }

    public static final String EVENT_SWITCH = "battery_switch";

}
