/*
 * Holds the process-wide meta reporting settings: a switch, an interval in milliseconds and an env
 * object with a net field. saveConfig applies a received JSON object and mirrors each field into
 * the META_INFO preferences. init reloads those fields and keeps the in-memory defaults for any
 * key that is absent.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaConfig implements Config {

    // default values
    public boolean meta_switch = true;
    /**
     * 12 hours is 43,200,000 ms.
     */
    public int meta_interval = 12 * 3600 * 1000; // 12 hours
    public JSONObject meta_env = new JSONObject();

    private static MetaConfig meta = new MetaConfig();

    private MetaConfig(){
        try{
            meta_env.put("net", 0);
        }catch (JSONException e){
        }
    }

    public static MetaConfig getInstance(){
        return meta;
    }

    @Override
    public boolean isSend(Context context) {
        return meta_switch;
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try{
            // The switch is stored first. When it is off, the method returns early and leaves the
            // interval and env unchanged in memory and in preferences.
            meta_switch = jsonObject.getInt("switch") == 1;
            editor.putBoolean("meta_switch",meta_switch);
            if(!meta_switch) {
                editor.apply();
                return ;
            }
            // The received interval is in seconds, e.g. 3600 becomes 3,600,000 ms. A missing field
            // throws and skips the later steps, but the values already put are still saved by
            // apply below.
            meta_interval = jsonObject.getInt("interval") * 1000;
            ClientMetaDataCreator.updateInterval(meta_interval);
            editor.putInt("meta_interval", meta_interval);
            // env is replaced before its net is read, so an env without net stays in memory while
            // the stored net keeps its old value.
            meta_env = jsonObject.getJSONObject("env");

            editor.putInt("meta_env_net", meta_env.getInt("net"));
        }catch (JSONException e){
            e.printStackTrace();

        }
        editor.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        meta_switch = sp.getBoolean("meta_switch", meta_switch);
        meta_interval = sp.getInt("meta_interval", meta_interval);
        try {
            // Only env's net field is persisted, so any other env keys are absent after init.
            int net = sp.getInt("meta_env_net", 0);
            meta_env = new JSONObject().put("net", net);
        }catch (JSONException e){
            if(CommonUtil.verbose())
                CommonUtil.printErrorLog("FATAL EXCEPIOTN MetaConfig", e.getMessage());
        }
    }

    @Override
    public int getNetConfig(){
        int res = 0;
        try{
            // getNetConfig falls back to 0 when net is missing.
            if(meta_env != null)
                res = MetaConfig.getInstance().meta_env.getInt("net");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return res;
    }


}
