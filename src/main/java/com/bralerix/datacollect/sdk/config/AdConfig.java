/*
 * Holds the ad reporting settings in one shared instance: an on/off switch, a flag for listening
 * to apps and an env object whose net value gives the network mode. saveConfig parses the server
 * JSON into these fields and the META_INFO preferences, init restores them, and getNetConfig reads
 * net back from the env object.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig implements Config {

    public boolean ad_switch;
    public boolean ad_listen_apps;
    public JSONObject ad_env;

    private static AdConfig ad = new AdConfig();

    private AdConfig() {
        ad_switch = true; //default on
        ad_listen_apps = true; //default on
        ad_env = new JSONObject();
        try {
            ad_env.put("net", 0);
        } catch (JSONException e) {
            //impossible!
        }
    }

    public static AdConfig getInstance(){
        return ad;
    }

    @Override
    public boolean isSend(Context context) {
        return ad_switch;
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
        // A missing or non-integer field throws JSONException; fields set before it keep their new
        // values and those edits are still applied below.
        try {
            ad_switch = jsonObject.getInt("switch") == 1;
            sharedPreferencesEdit.putBoolean("ad_switch", ad_switch);
            ad_listen_apps = (jsonObject.getInt("listen_apps") == 1);
            sharedPreferencesEdit.putBoolean("ad_listen_apps", ad_listen_apps);
            // With the switch off, the env object is left as it was and is not persisted.
            if (!ad_switch) {
                sharedPreferencesEdit.apply();
                return;
            }
            ad_env = jsonObject.getJSONObject("env");
            sharedPreferencesEdit.putInt("ad_env_net", ad_env.getInt("net"));



        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPreferencesEdit.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        ad_switch = sharedPreferences.getBoolean("ad_switch", ad_switch);
        ad_listen_apps = sharedPreferences.getBoolean("ad_listen_apps", ad_listen_apps);
        if (ad_switch) {
            try {
                // Only the net value is persisted, so the rebuilt env holds just that key,
                // defaulting to 0.
                int net = sharedPreferences.getInt("ad_env_net", 0);
                ad_env = new JSONObject().put("net", net);
            } catch (JSONException e) {
                if (CommonUtil.verbose())
                    CommonUtil.printErrorLog("FATAL EXCEPIOTN AdConfig", e.getMessage());
            }
        }
    }

    @Override
    public int getNetConfig() {
        // Falls back to 0 when env is null or lacks net.
        int net = 0;//default完全网络环境
        try {
            if (ad_env != null)
                net = ad_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return net;
    }
}
