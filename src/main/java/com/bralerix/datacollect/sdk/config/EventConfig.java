/*
 * Holds event reporting settings: switch, send interval, line count, daily size threshold, network
 * mode, and sets of included and excluded ids plus per-id sampling values. saveConfig parses
 * server JSON into these fields and flattens the sets and map into comma-separated strings in the
 * META_INFO preferences; init parses those strings back. When no sampling values were stored, init
 * falls back to a properties file in the app assets. isSend combines the switch with AgentData's
 * daily event total, which must stay below the threshold.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventConfig implements Config {

    public static final String SP_LAST_POST_TIME = "sp_last_event_post_time";

    public boolean event_switch;
    public int event_interval;
    public int event_lines;
    public int event_size_threshold;
    public JSONObject event_env;
    public Set<String> event_oid_in;
    public Set<String> event_oid_out;
    /**
     * Maps an id to an integer parsed from "id:value" entries; persisted as "a:1,b:2".
     */
    public Map<String, Integer> event_oid_sampling;

    private static EventConfig event = new EventConfig();

    private EventConfig() {
        event_switch = true;//default on
        // Defaults: 6 h = 21,600,000 ms interval, 200 lines, threshold 200 * 1024 = 204,800.
        event_interval = 6 * 60 * 60 * 1000;
        event_lines = 200;
        event_size_threshold = 200 * 1024;

        event_env = new JSONObject();
        try {
            // Events default to net 1, while ad and error default to 0.
            event_env.put("net", 1);
        } catch (JSONException e) {
            //Impossible!
        }

        event_oid_in = new HashSet<>();
        event_oid_out = new HashSet<>();
        event_oid_sampling = new HashMap<>();
    }

    public static EventConfig getInstance(){
        return event;
    }

    @Override
    public boolean isSend(Context context) {
        // With the default threshold, a daily total of 204,799 still sends and 204,800 stops.
        return event_switch && (AgentData.getDayeventdatatotal() < event_size_threshold);
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();

        // Every exception is swallowed; fields and edits made before the failure remain and are
        // applied at the end.
        try {
            event_switch = jsonObject.getInt("switch") == 1;
            sharedPreferencesEdit.putBoolean("event_switch", event_switch);
            if (!event_switch) {
                sharedPreferencesEdit.apply();
                return;
            }

            // Seconds from the server, stored as milliseconds.
            event_interval = jsonObject.getInt("interval") * 1000;
            sharedPreferencesEdit.putInt("event_interval", event_interval);

            event_lines = jsonObject.getInt("lines");
            sharedPreferencesEdit.putInt("event_lines", event_lines);

            event_env = jsonObject.getJSONObject("env");
            sharedPreferencesEdit.putInt("event_env_net", event_env.getInt("net"));

            // The threshold is compared in isSend against AgentData's daily event total, so its
            // unit follows that total.
            event_size_threshold = jsonObject.getInt("size_threshold");
            sharedPreferencesEdit.putInt("event_size_threshold", event_size_threshold);
            // An absent oid_in yields an empty array, so the set is emptied and an empty string
            // stored.
            JSONArray networkEx = new JSONArray();
            if (jsonObject.has("oid_in")) {
                networkEx = jsonObject.getJSONArray("oid_in");
            }

            event_oid_in = new HashSet<>();
            int networkExLength = networkEx.length();
            for (int i = 0; i < networkExLength; i++) {
                // The blank check trims but the stored entry is untrimmed; ["a"," ","b"] gives {a,
                // b}.
                if (!networkEx.getString(i).trim().equals(""))
                    event_oid_in.add(networkEx.getString(i));
            }
            // Joins with commas and no trailing comma; order follows HashSet iteration, so "b,a"
            // is as possible as "a,b".
            String networkExStr = "";
            boolean tag = false;
            for (String str : event_oid_in) {
                if (!tag) {
                    tag = true;
                    networkExStr = str;
                } else {
                    networkExStr += "," + str;
                }
            }
            sharedPreferencesEdit.putString("event_oid_in", networkExStr);

            JSONArray noNetwork = new JSONArray();
            if (jsonObject.has("oid_out")) {
                noNetwork = jsonObject.getJSONArray("oid_out");
            }

            // Same handling as oid_in: blanks dropped, the rest joined by commas.
            event_oid_out = new HashSet<>();
            int noNetworkLength = noNetwork.length();
            for (int i = 0; i < noNetworkLength; i++) {
                if (!noNetwork.getString(i).trim().equals(""))
                    event_oid_out.add(noNetwork.getString(i));
            }
            networkExStr = "";
            tag = false;
            for (String str : event_oid_out) {
                if (!tag) {
                    tag = true;
                    networkExStr = str;
                } else {
                    networkExStr += "," + str;
                }
            }
            sharedPreferencesEdit.putString("event_oid_out", networkExStr);

            JSONArray samplingRatio = new JSONArray();
            if (jsonObject.has("oid_sampling")){
                samplingRatio = jsonObject.getJSONArray("oid_sampling");
            }
            // An absent or empty sampling array leaves both the map and its stored string as they
            // were.
            if(samplingRatio.length()>0){
                event_oid_sampling = new HashMap<>();
                int arrayLength = samplingRatio.length();
                String samplingStr = "";
                for (int i = 0; i < arrayLength; i++) {
                    if (samplingRatio.getString(i).trim().equals("")) {
                        continue;
                    }
                    // Entries must be exactly name:integer; ["x:10","bad","y:z"] keeps only x=10
                    // and stores "x:10".
                    String[] list = samplingRatio.getString(i).split(":");
                    if(list.length!=2){
                        continue;
                    }
                    try {
                        int value = Integer.parseInt(list[1]);
                        event_oid_sampling.put(list[0],value);
                        if(CommonUtil.verbose()){
                            CommonUtil.printLog("ratio event", list[0] + ":" + list[1]);
                        }
                        samplingStr += samplingRatio.getString(i) + ",";
                    } catch(NumberFormatException e){
                        continue;
                    }
                }
                // If no entry was valid, the map is now empty but the old preference string is
                // kept.
                if(samplingStr.endsWith(",")){
                    //剔除最后的","
                    samplingStr = samplingStr.substring(0,samplingStr.length()-1);
                    sharedPreferencesEdit.putString("event_oid_sampling", samplingStr);
                }
            }

        } catch (Exception e) {
        }
        sharedPreferencesEdit.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", 0);
        // Reads the stored switch, keeping the current value if none was saved.
        event_switch = sharedPreferences.getBoolean("event_switch", event_switch);

        // When off, the remaining fields keep their constructor defaults.
        if (event_switch) {
            event_interval = sharedPreferences.getInt("event_interval", event_interval);
            event_lines = sharedPreferences.getInt("event_lines", event_lines);
            try {
                try {
                    // Net falls back to 1 here, matching the event default.
                    int net = sharedPreferences.getInt("event_env_net", 1);
                    event_env = new JSONObject().put("net", net);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                event_size_threshold = sharedPreferences.getInt("event_size_threshold", event_size_threshold);

                String networkExStr = sharedPreferences.getString("event_oid_in", "");
                // An empty stored string splits to one empty element, which the check below drops.
                String[] networks = networkExStr.trim().split(",");
                event_oid_in = new HashSet<>();
                for (String network : networks) {
                    if (!network.equals("")) {
                        event_oid_in.add(network);
                    }
                }

                String noNetworkStr = sharedPreferences.getString("event_oid_out", "");
                String[] noNetworks = noNetworkStr.trim().split(",");
                event_oid_out = new HashSet<>();
                for (String noNetwork : noNetworks) {
                    if (!noNetwork.equals("")) {
                        event_oid_out.add(noNetwork);
                    }
                }
                String samplingStr = sharedPreferences.getString("event_oid_sampling", "");
                String[] samplingRatilos = samplingStr.trim().split(",");
                event_oid_sampling = new HashMap<>();
                for (String samplingRatito : samplingRatilos) {
                    // An empty piece splits to a single element and is skipped by the length
                    // check.
                    String[] ratation = samplingRatito.split(":");
                    if (ratation.length != 2) {
                        continue;
                    }
                    try {
                        int value = Integer.parseInt(ratation[1]);
                        event_oid_sampling.put(ratation[0], value);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                }
                // Only when nothing valid was stored does it load from assets; any failure there
                // lands in the outer catch, leaving the map empty.
                if(event_oid_sampling.isEmpty()) event_oid_sampling = loadEventSampling(context);
            } catch (Exception e) {
                if (CommonUtil.verbose())
                    CommonUtil.printErrorLog("FATAL EXCEPIOTN EventConfig", e.getMessage());
            }
        }

    }

    @Override
    public int getNetConfig() {
        int net;
        try {
            // A null env gives 0; an env without net throws and gives 1.
            net = event_env == null ? 0 : getInstance().event_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            net = 1;
        }
        return net;
    }


    private static final String EVENT_SAMPLING_FILE_VERSIONCODE="version_code";
    /**
     * Filled by loadEventSampling with the file's version_code entry; it is only logged.
     */
    private String properties_versionCode=null;


    public static final String EVENT_SAMPLING_FILE = "koala_event_sampling.properties";
    /**
     * Loads the properties file, closes the stream in finally, then turns every key not starting
     * with featuredef. into a map entry with an Integer value.
     */
    private Map<String,Integer> loadEventSampling(Context context) throws IOException {
        Map<String,Integer> eventSamplingMap =new HashMap<String, Integer>();
        Properties properties=new Properties();

        InputStream resourceAsStream=null;
        try {
            // Opening a missing asset throws IOException, which reaches the caller after the
            // finally block runs.
            resourceAsStream =  context.getAssets().open(EVENT_SAMPLING_FILE);
            properties.load(resourceAsStream);
        } finally {
            IOUtils.closeSafely(resourceAsStream);
        }

        // A file without version_code makes get return null and this line throws
        // NullPointerException.
        properties_versionCode=properties.get(EVENT_SAMPLING_FILE_VERSIONCODE).toString();

        Set<Map.Entry<Object,Object>> set= properties.entrySet();
        for(Map.Entry<Object,Object> item:set){
            if(item.getKey().toString().startsWith("featuredef.")){
                continue;
            }
            // version_code itself is not skipped, so its value also becomes an entry and must
            // parse as an integer, or Integer.valueOf throws NumberFormatException and the whole
            // load fails.
            eventSamplingMap.put(item.getKey().toString(),Integer.valueOf(item.getValue().toString()));
            if(CommonUtil.verbose()){
                CommonUtil.printLog("eventSampling.","event: "+item.getKey().toString()+" value: "+item.getValue().toString());
            }
        }
        if(CommonUtil.verbose()){
            CommonUtil.printLog("eventSampling init succeed.",
                    "version Code: "+properties_versionCode);
        }
        return eventSamplingMap;
    }
}
