package com.ixvonix.lib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJsonBuilder {
    /**
     * 错误数据包
     */
    public static String buildErrorJson(Context context, Exception ex) {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put("app", DeviceInfo.getPackageName(context));
            json.put("sdk_version", DeviceInfo.getSdkVersion());
            json.put("os", DeviceInfo.getOsVersion(context));
            json.put("na", DeviceInfo.getNetworkAccessType());
            json.put("model", DeviceInfo.getModel());
            json.put("st", AdPacketCodec.stackTraceToString(ex));
            json.put("ts", System.currentTimeMillis());
            json.put("eid", ErrorIdHasher.hash(ex));
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
