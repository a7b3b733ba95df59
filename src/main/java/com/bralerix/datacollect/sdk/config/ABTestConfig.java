/*
 * Keeps one process-wide A/B test reporting setting in public fields: a switch and an interval in
 * milliseconds. saveConfig takes them from a server JSON object and persists them in the META_INFO
 * preferences, init reloads them at startup, and isSend just reports the switch.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计abtest
 */

public class ABTestConfig implements Config {

    public boolean ab_switch = false;
    /**
     * Default 6 h = 21,600,000 ms.
     */
    public int ab_interval = 6 * 60 * 60 * 1000;

    private static ABTestConfig abtest = new ABTestConfig();

    private ABTestConfig() {
    }

    public static ABTestConfig getInstance(){
        return abtest;
    }

    @Override
    public boolean isSend(Context context) {
        return ab_switch;
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();

        try {
            ab_switch = jsonObject.getInt("switch") == 1;
            sharedPreferencesEdit.putBoolean("ab_switch", ab_switch);
            // When the switch is off the interval is neither read nor stored, so the last saved
            // interval stays in preferences.
            if (!ab_switch) {
                sharedPreferencesEdit.apply();
                return;
            }
            // The server sends seconds; 3600 becomes 3,600,000 ms.
            ab_interval = jsonObject.getInt("interval") * 1000;
            sharedPreferencesEdit.putInt("ab_interval", ab_interval);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPreferencesEdit.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        ab_switch = sharedPreferences.getBoolean("ab_switch", ab_switch);
        if (ab_switch) {
            ab_interval = sharedPreferences.getInt("ab_interval", ab_interval);
        }

    }

    @Override
    public int getNetConfig() {
        return 0;
    }
}
