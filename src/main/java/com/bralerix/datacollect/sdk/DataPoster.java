package com.bralerix.datacollect.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.DataConstants;
import com.bralerix.datacollect.sdk.common.TypeConstants;
import com.bralerix.datacollect.sdk.config.ABTestConfig;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.Config;
import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.FeatureConfig;
import com.bralerix.datacollect.sdk.config.MetaConfig;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;
import com.ixvonix.lib.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recorded lines of each data type in a file under files/koala, posts them to the
 * data server as the configs allow, and fetches the online config. Runs on Agent's thread.
 */
class DataPoster {

    static final String DATA_URL = "http://data.koala.example/data/post";
    static final String CONFIG_URL = "http://data.koala.example/data/config";
    static final String SP_LAST_CONFIG_TIME = "sp_last_config_time";
    private static final int TIMEOUT = 15 * 1000;

    static File getFile(Context context, String type) {
        File dir = new File(context.getFilesDir(), "koala");
        dir.mkdirs();
        return new File(dir, type);
    }

    static void append(Context context, String type, String line) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(context, type), true);
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            CommonUtil.printErrorLog("append " + type, e.getMessage());
        } finally {
            ImageUtils.closeQuietly(out);
        }
    }

    static List<String> readLines(Context context, String type) {
        List<String> lines = new ArrayList<>();
        File file = getFile(context, type);
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            CommonUtil.printErrorLog("read " + type, e.getMessage());
        } finally {
            ImageUtils.closeQuietly(reader);
        }
        return lines;
    }

    /**
     * Runs every hour and after each recorded event: fetches the config when it is due, then
     * sends what is due.
     */
    static void check(Context context) {
        long now = System.currentTimeMillis();
        if (now - CommonUtil.getLong(context, 0, SP_LAST_CONFIG_TIME) >= ConfigConstants.GET_CONFIG_INTERVAL) {
            fetchConfig(context);
        }
        if (!DataConfig.getInstance().isSend(context)) {
            return;
        }
        if (MetaConfig.getInstance().isSend(context) && ClientMetaDataCreator.isDue(context)
                && isNetworkAllowed(context, MetaConfig.getInstance().getNetConfig())) {
            if (post(context, TypeConstants.META_TYPE, new JSONArray())) {
                CommonUtil.saveLong(context, now, ClientMetaDataCreator.SP_LAST_META_POST_TIME);
            }
        }
        if (now - CommonUtil.getLong(context, 0, CoreDataConfig.SP_LAST_CORE_DATA_POST_TIME) >= CoreDataConfig.CORE_DATA_POST_INTERVAL
                && isNetworkAllowed(context, CoreDataConfig.getInstance().getNetConfig())) {
            postCoreData(context);
        }
        EventConfig event = EventConfig.getInstance();
        List<String> lines = readLines(context, TypeConstants.OPERATE_TYPE);
        boolean due = lines.size() >= event.event_lines
                || now - CommonUtil.getLong(context, 0, EventConfig.SP_LAST_POST_TIME) >= event.event_interval;
        if (!lines.isEmpty() && due) {
            sendLines(context, TypeConstants.OPERATE_TYPE, event, lines);
        }
        List<String> errors = readLines(context, TypeConstants.ERROR_TYPE);
        if (!errors.isEmpty()) {
            sendLines(context, TypeConstants.ERROR_TYPE, ErrorConfig.getInstance(), errors);
        }
    }

    /**
     * Posts the lines of one type; they stay in their file when the post fails.
     */
    static void sendLines(Context context, String type, Config config, List<String> lines) {
        if (!config.isSend(context) || !isNetworkAllowed(context, config.getNetConfig())) {
            return;
        }
        JSONArray data = new JSONArray();
        for (String line : lines) {
            try {
                data.put(new JSONObject(line));
            } catch (JSONException e) {
            }
        }
        if (post(context, type, data)) {
            getFile(context, type).delete();
            if (TypeConstants.OPERATE_TYPE.equals(type)) {
                CommonUtil.saveLong(context, System.currentTimeMillis(), EventConfig.SP_LAST_POST_TIME);
            }
        }
    }

    static void postCoreData(Context context) {
        CoreDataConfig core = CoreDataConfig.getInstance();
        core.flushEmojiAndKeyClick();
        Bundle counts = core.flushCoreCount();
        try {
            JSONObject extra = new JSONObject();
            for (String key : counts.keySet()) {
                extra.put(key, counts.getString(key));
            }
            JSONObject line = Agent.buildLine(CoreDataConfig.CORE_DATA_LAYOUT, CoreDataConfig.CORE_DATA_ITEM,
                    CoreDataConfig.CORE_DATA_OPERATE, extra);
            append(context, TypeConstants.CORE_DATA_TYPE, line.toString());
        } catch (JSONException e) {
        }
        JSONArray data = new JSONArray();
        for (String line : readLines(context, TypeConstants.CORE_DATA_TYPE)) {
            try {
                data.put(new JSONObject(line));
            } catch (JSONException e) {
            }
        }
        if (post(context, TypeConstants.CORE_DATA_TYPE, data)) {
            getFile(context, TypeConstants.CORE_DATA_TYPE).delete();
            CommonUtil.saveLong(context, System.currentTimeMillis(), CoreDataConfig.SP_LAST_CORE_DATA_POST_TIME);
        }
    }

    /**
     * net 0: any connection; net 1: Wi-Fi only.
     */
    static boolean isNetworkAllowed(Context context, int net) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return net != 1 || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Body: {"meta":{client meta data},"data":[lines]}; 200 is success.
     */
    static boolean post(Context context, String type, JSONArray data) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("meta", ClientMetaDataCreator.create(context));
            body.put("data", data);
            byte[] bytes = body.toString().getBytes("UTF-8");
            URL url = new URL(DATA_URL + "?type=" + type + "&app_key=" + URLEncoder.encode(AgentData.APP_KEY, "UTF-8")
                    + "&duid=" + AgentData.getDeviceUid());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            if (ok && !TypeConstants.META_TYPE.equals(type)) {
                DataConfig.checkday(context);
                CommonUtil.saveInt(context, CommonUtil.getInt(context, 0, DataConstants.DAY_DATA_TOTAL) + bytes.length,
                        DataConstants.DAY_DATA_TOTAL);
                if (type.startsWith(TypeConstants.OPERATE_TYPE)) {
                    CommonUtil.saveInt(context, AgentData.getDayeventdatatotal() + bytes.length,
                            DataConstants.DAY_EVENT_DATA_TOTAL);
                }
            }
            return ok;
        } catch (Exception e) {
            CommonUtil.printErrorLog("post " + type, String.valueOf(e));
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GETs the online config and hands each section to its config, which keeps it in META_INFO.
     */
    static void fetchConfig(Context context) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL url = new URL(CONFIG_URL + "?app_key=" + URLEncoder.encode(AgentData.APP_KEY, "UTF-8")
                    + "&duid=" + AgentData.getDeviceUid()
                    + "&app_version=" + URLEncoder.encode(String.valueOf(AgentData.getAppVersion()), "UTF-8")
                    + "&config_id=" + DataConfig.getInstance().dataConfigId
                    + "&nation=" + CommonUtil.getNation(context) + "&lang=" + CommonUtil.getLanguage());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            applyConfig(context, new JSONObject(buf.toString("UTF-8")));
            CommonUtil.saveLong(context, System.currentTimeMillis(), SP_LAST_CONFIG_TIME);
        } catch (Exception e) {
            CommonUtil.printErrorLog("fetch config", String.valueOf(e));
        } finally {
            ImageUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static void applyConfig(Context context, JSONObject json) throws JSONException {
        Object[][] sections = {
                {ConfigConstants.abtest, ABTestConfig.getInstance()},
                {ConfigConstants.ad, AdConfig.getInstance()},
                {ConfigConstants.meta, MetaConfig.getInstance()},
                {ConfigConstants.data, DataConfig.getInstance()},
                {ConfigConstants.event, EventConfig.getInstance()},
                {ConfigConstants.error, ErrorConfig.getInstance()},
        };
        for (Object[] section : sections) {
            JSONObject part = json.optJSONObject((String) section[0]);
            if (part != null) {
                ((Config) section[1]).saveConfig(context, part);
            }
        }
        JSONObject feature = json.optJSONObject(ConfigConstants.feature);
        CommonUtil.saveString(context, feature == null ? null : feature.optString("list", null), "feature_online_ids");
        if (feature == null) {
            FeatureConfig.getInstance().turnOffAllFeatures(context);
        } else {
            FeatureConfig.getInstance().saveConfig(context, feature);
        }
    }
}
