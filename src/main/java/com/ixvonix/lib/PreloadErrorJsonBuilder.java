package com.ixvonix.lib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载错误包
 */
public class PreloadErrorJsonBuilder {

    /**
     * 预加载错误数据包
     */
    public static String buildPreloadErrorJson(Context context, String pe) {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put(AdConstants.fieldApp, DeviceInfo.getPackageName(context));
            json.put(AdConstants.fieldSdkVersion, DeviceInfo.getSdkVersion());
            json.put(AdConstants.fieldOs, DeviceInfo.getOsVersion(context));
            json.put(AdConstants.fieldNetworkAccess, DeviceInfo.getNetworkAccessType());
            json.put(AdConstants.fieldModel, DeviceInfo.getModel());
            json.put(AdConstants.fieldPreloadError, pe);
            json.put(AdConstants.fieldTimestamp, System.currentTimeMillis());
            jsonStr = json.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
