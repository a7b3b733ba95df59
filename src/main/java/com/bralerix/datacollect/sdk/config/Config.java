/*
 * Contract each category's settings implement: send check, saving server JSON, startup restore,
 * network mode.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import org.json.JSONObject;

public interface Config {
    boolean isSend(Context context);
    void saveConfig(Context context, JSONObject jsonObject);
    void init(Context context);
    int getNetConfig();
}
