package com.ixvonix.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据包
 *
 */
public class AdDataBuilder {
    /**
     * 广告数据包
     *
     */
    public static String buildAdJson(Context context, String oid, String adId, String ttp, Map<String, String> extra){
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put(AdConstants.fieldOid, oid);
            json.put(AdConstants.fieldAdId, adId);
            json.put(AdConstants.fieldTtp, ttp);

            if(extra == null){
                extra = new HashMap<>();
            }

            if(extra.get(AdConstants.fieldSdkVersion) == null){
                extra.put(AdConstants.fieldSdkVersion, DeviceInfo.getSdkVersion());
            }
            if(extra.get(AdConstants.fieldGoogleAdId) == null){
                extra.put(AdConstants.fieldGoogleAdId, DeviceInfo.getGoogleAdId(context));
            }
            if(extra.get(AdConstants.fieldAndroidId) == null){
                extra.put(AdConstants.fieldAndroidId, DeviceInfo.getAndroidId(context));
            }
            if(extra.get(AdConstants.fieldOs) == null){
                extra.put(AdConstants.fieldOs, DeviceInfo.getOsVersion(context));
            }
            if(extra.get(AdConstants.fieldManufacturer) == null){
                extra.put(AdConstants.fieldManufacturer, DeviceInfo.getManufacturer());
            }
            if(extra.get(AdConstants.fieldModel) == null){
                extra.put(AdConstants.fieldModel, DeviceInfo.getModel());
            }
            
            JSONObject extraJson = new JSONObject();
            for(Map.Entry<String, String> entry : extra.entrySet()) {
                extraJson.put(entry.getKey(), entry.getValue());
            }
            json.put(AdConstants.fieldExtraMap, extraJson);
            json.put(AdConstants.fieldTimestamp, System.currentTimeMillis());
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
}
