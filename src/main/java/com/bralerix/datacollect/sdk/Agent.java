package com.bralerix.datacollect.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.TypeConstants;
import com.bralerix.datacollect.sdk.config.ABTestConfig;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.FeatureConfig;
import com.bralerix.datacollect.sdk.config.MetaConfig;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;

/**
 * Entry point of the data SDK: the app's events, errors and core counts go in here, are recorded
 * as the event config says and sent by DataPoster on the agent's own thread.
 */
public class Agent {

    static Context sContext;
    static Handler sHandler;

    private static final Runnable sCheck = new Runnable() {
        @Override
        public void run() {
            DataPoster.check(sContext);
            sHandler.postDelayed(this, ConfigConstants.TRY_RESEND_FAILFILES_INTERVAL);
        }
    };

    /**
     * Loads the stored configs (META_INFO) and the app key (meta-data AGENT_APPKEY); later calls
     * do nothing.
     */
    public static synchronized void init(Context context) {
        if (sContext != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        String appKey = null;
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            appKey = info.metaData == null ? null : info.metaData.getString("AGENT_APPKEY");
        } catch (Exception e) {
        }
        AgentData.init(sContext, appKey);
        ABTestConfig.getInstance().init(sContext);
        AdConfig.getInstance().init(sContext);
        MetaConfig.getInstance().init(sContext);
        DataConfig.getInstance().init(sContext);
        EventConfig.getInstance().init(sContext);
        ErrorConfig.getInstance().init(sContext);
        FeatureConfig.getInstance().init(sContext);
        CoreDataConfig.getInstance().init(sContext);
        ClientMetaDataCreator.updateInterval(MetaConfig.getInstance().meta_interval);
        HandlerThread thread = new HandlerThread("koala-agent");
        thread.start();
        sHandler = new Handler(thread.getLooper());
        sHandler.post(sCheck);
    }

    /**
     * A page use: bundle holds "page_name" and "launch_type". Events are dropped before init.
     */
    public static void onUse(Bundle bundle) {
        if (sContext == null || bundle == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                extra.put(key, String.valueOf(bundle.get(key)));
            }
        } catch (JSONException e) {
        }
        record(TypeConstants.OPERATE_TYPE, String.valueOf(bundle.get("launch_type")),
                String.valueOf(bundle.get("page_name")), "use", extra);
    }

    /**
     * An event of the app: layout (the screen or part), item (what), operate (the action).
     */
    public static void onEvent(Context context, String layout, String item, String operate, Map<String, String> extra) {
        init(context);
        record(TypeConstants.OPERATE_TYPE, layout, item, operate, extra == null ? new JSONObject() : new JSONObject(extra));
    }

    /**
     * Like onEvent, but sent at once instead of in the next batch.
     */
    public static void onRealtimeEvent(Context context, String layout, String item, String operate, Map<String, String> extra) {
        init(context);
        record(TypeConstants.OPERATE_TYPE_REALTIME, layout, item, operate, extra == null ? new JSONObject() : new JSONObject(extra));
    }

    public static void onError(Context context, Throwable error) {
        init(context);
        if (!ErrorConfig.getInstance().isSend(sContext)) {
            return;
        }
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        try {
            final JSONObject line = buildLine("error", error.getClass().getName(), "crash",
                    new JSONObject().put("stack", sw.toString()));
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    DataPoster.append(sContext, TypeConstants.ERROR_TYPE, line.toString());
                    DataPoster.check(sContext);
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Counts one of CoreDataConfig's keys; the counts are sent every 12 hours.
     */
    public static void onCoreCount(Context context, @CoreDataConfig.CoreDataKey String key) {
        init(context);
        CoreDataConfig.getInstance().coreCount(sContext, key);
    }

    public static boolean ifFeatureOpen(Context context, String featureId) {
        init(context);
        return FeatureConfig.getInstance().ifFeatureOpen(featureId);
    }

    static String getOid(String layout, String item) {
        return layout + "_" + item;
    }

    /**
     * The event config's rules: switch, out list, in list (when not empty), then sampling: an
     * oid with value N is kept on one device in N (by device id), 0 drops it.
     */
    static boolean isRecorded(String oid) {
        EventConfig config = EventConfig.getInstance();
        if (!config.event_switch || config.event_oid_out.contains(oid)) {
            return false;
        }
        if (!config.event_oid_in.isEmpty() && !config.event_oid_in.contains(oid)) {
            return false;
        }
        Integer sampling = config.event_oid_sampling.get(oid);
        if (sampling == null) {
            return true;
        }
        String duid = AgentData.getDeviceUid();
        return sampling > 0 && duid != null && duid.length() >= 16
                && Long.parseLong(duid.substring(8, 16), 16) % sampling == 0;
    }

    static JSONObject buildLine(String layout, String item, String operate, JSONObject extra) throws JSONException {
        JSONObject line = new JSONObject();
        String oid = getOid(layout, item);
        line.put("oid", oid);
        line.put("layout", layout);
        line.put("item", item);
        line.put("operate", operate);
        line.put("extra", extra);
        line.put("time", CommonUtil.getTimestamp());
        Set<String> features = FeatureConfig.getInstance().getFeaturesOfEvent(oid);
        if (!features.isEmpty()) {
            line.put("features", new JSONArray(features));
        }
        return line;
    }

    private static void record(final String type, String layout, String item, String operate, JSONObject extra) {
        if (sHandler == null || !isRecorded(getOid(layout, item))) {
            return;
        }
        final JSONObject line;
        try {
            line = buildLine(layout, item, operate, extra);
        } catch (JSONException e) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TypeConstants.OPERATE_TYPE_REALTIME.equals(type)) {
                    if (DataConfig.getInstance().isSend(sContext) && EventConfig.getInstance().isSend(sContext)
                            && DataPoster.isNetworkAllowed(sContext, EventConfig.getInstance().getNetConfig())
                            && DataPoster.post(sContext, type, new JSONArray().put(line))) {
                        return;
                    }
                    DataPoster.append(sContext, TypeConstants.OPERATE_TYPE, line.toString());
                    return;
                }
                DataPoster.append(sContext, TypeConstants.OPERATE_TYPE, line.toString());
                DataPoster.check(sContext);
            }
        });
    }
}
