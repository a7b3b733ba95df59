/*
 * Holds the general data switch and server config id, and manages the daily counters. isSend first
 * rolls the day window through checkday, then returns the switch; saveConfig and init move the two
 * settings between server JSON, fields and the META_INFO preferences. Unlike the other settings
 * classes its constructor is public, though getInstance returns one shared instance.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.DataConstants;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConfig implements Config {

    public boolean dataSwitch;
    public int dataConfigId;

    private static DataConfig data = new DataConfig();

    public DataConfig() {
        dataSwitch = true;//default on
        dataConfigId = 0;
    }

    public static DataConfig getInstance(){
        return data;
    }

    /**
     * 用来检查data量，超过一天则清零
     * @param context
     */
    public static void checkday(Context context){
        // When more than AgentData.dayTime has passed since the start time, the current time is
        // saved under DAY_DATA_START and all three totals and both overflow flags reset.
        if ((System.currentTimeMillis() - AgentData.getDaydatastarttime()) > AgentData.dayTime) {
            CommonUtil.saveLong(context, System.currentTimeMillis(), DataConstants.DAY_DATA_START);
            CommonUtil.saveInt(context, 0, DataConstants.DAY_DATA_TOTAL);
            CommonUtil.saveInt(context, 0, DataConstants.DAY_WORD_DATA_TOTAL);
            CommonUtil.saveInt(context, 0, DataConstants.DAY_EVENT_DATA_TOTAL);
            CommonUtil.saveBoolean(context, false, DataConstants.DAY_EVENT_OVER_FLOW);
            CommonUtil.saveBoolean(context, false, DataConstants.DAY_WORD_OVER_FLOW);
        }
    }

    @Override
    public boolean isSend(Context context) {
        // Running checkday here means every send check starts a fresh day when one is due.
        checkday(context);
        return dataSwitch;
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
        try {
            dataSwitch = jsonObject.getInt("switch") == 1;
            sharedPreferencesEdit.putBoolean("data_switch", dataSwitch);
            // If conf_id is missing, the switch edit is still applied but the id field and
            // preference keep their old values.
            dataConfigId = jsonObject.getInt("conf_id");
            sharedPreferencesEdit.putInt("data_config_id", dataConfigId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPreferencesEdit.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        dataSwitch = sharedPreferences.getBoolean("data_switch", dataSwitch);
        dataConfigId = sharedPreferences.getInt("data_config_id", dataConfigId);
    }

    @Override
    public int getNetConfig() {
        return 0;
    }


}
