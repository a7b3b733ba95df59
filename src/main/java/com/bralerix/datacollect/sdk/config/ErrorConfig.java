/*
 * Holds error reporting settings in one shared instance: a switch and an env object carrying the
 * net mode. saveConfig copies them from server JSON into the fields and META_INFO preferences,
 * init restores them at startup, isSend reports the switch and getNetConfig reads net from env.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorConfig implements Config {

    public boolean error_switch;
    public JSONObject error_env;

    private static ErrorConfig error = new ErrorConfig();

    private ErrorConfig() {
        error_switch = true;//default on
        error_env = new JSONObject();
        try {
            error_env.put("net", 0);
        } catch (JSONException e) {
            //Impossible!
        }
    }

    public static ErrorConfig getInstance(){
        return error;
    }

    @Override
    public boolean isSend(Context context) {
        return error_switch;
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
        try {
            // A missing switch throws before any edit, leaving fields and preferences untouched.
            error_switch = jsonObject.getInt("switch") == 1;
            sharedPreferencesEdit.putBoolean("error_switch", error_switch);
            // Switching off skips env, so the previous env and its stored net stay unchanged.
            if (!error_switch) {
                sharedPreferencesEdit.apply();
                return;
            }
            error_env = jsonObject.getJSONObject("env");
            // Only net is persisted; any other keys in env live only in memory until restart.
            sharedPreferencesEdit.putInt("error_env_net", error_env.getInt("net"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPreferencesEdit.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        error_switch = sharedPreferences.getBoolean("error_switch", error_switch);

        // When restored as off, env keeps its constructor default with net 0.
        if (error_switch) {
            try {
                int net = sharedPreferences.getInt("error_env_net", 0);
                error_env = new JSONObject().put("net", net);
            } catch (JSONException e) {
                if (CommonUtil.verbose())
                    CommonUtil.printErrorLog("FATAL EXCEPIOTN ErrorConfig", e.getMessage());
            }
        }
    }

    @Override
    public int getNetConfig() {
        // Returns 0 when env is null or has no net key; the read goes through getInstance, which
        // is this same instance.
        int net = 0;//default完全网络环境
        try {
            if (error_env != null)
                net = getInstance().error_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return net;
    }
}
