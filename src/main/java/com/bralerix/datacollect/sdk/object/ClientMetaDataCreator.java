package com.bralerix.datacollect.sdk.object;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.MetaConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the client's meta data (app and device) that is sent every meta interval.
 */
public class ClientMetaDataCreator {

    public static final String SP_LAST_META_POST_TIME = "sp_last_meta_post_time";

    private static long sInterval = MetaConfig.getInstance().meta_interval;

    public static void updateInterval(int interval) {
        sInterval = interval;
    }

    public static boolean isDue(Context context) {
        return System.currentTimeMillis() - CommonUtil.getLong(context, 0, SP_LAST_META_POST_TIME) >= sInterval;
    }

    public static JSONObject create(Context context) throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("app_key", AgentData.APP_KEY);
        meta.put("duid", AgentData.getDeviceUid());
        meta.put("app_version", AgentData.getAppVersion());
        meta.put("first_app_version", AgentData.getFirstInstallAppVersion());
        meta.put("pkg", context.getPackageName());
        meta.put("nation", CommonUtil.getNation(context));
        meta.put("lang", CommonUtil.getLanguage());
        meta.put("os", CommonUtil.getOsVersion());
        meta.put("vendor", CommonUtil.getManufacturerName());
        return meta;
    }
}
