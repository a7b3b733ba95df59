/*
 * Combines two sources of feature switches behind one lazily created singleton. One source is a
 * properties file, read from external storage or else from the app assets. The other is features
 * received as JSON and cached in a local file. init must run before any query so both sources are
 * filled, and saveConfig replaces the online set with a newly received object. A feature is open
 * if either source says so, its value comes from the online source first, and an event's features
 * are the union of both sources.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FeatureConfig implements Config {

    private FeatureDefaultBuilder featureDefaultBuilder = null;

    private FeatureOnlineBuilder featureOnlineBuilder = null;

    private static FeatureConfig instance = null;

    /**
     * Key in the META_INFO preferences holding comma-separated ids that init passes to the online
     * builder as already-open features.
     */
    private String prefFeatureOnlineIds = "feature_online_ids";

    public JSONObject feature_env = new JSONObject();

    private FeatureConfig(){
        featureOnlineBuilder = new FeatureOnlineBuilder();
        featureDefaultBuilder = new FeatureDefaultBuilder();
    }

    public synchronized static FeatureConfig getInstance(){
        if(instance == null){
            instance = new FeatureConfig();
        }
        return instance;
    }

    @Override
    public boolean isSend(Context context) {
        return true;
    }

    @Override
    public void saveConfig(Context context, JSONObject jsonObject) {
        // 保存到本地
        featureOnlineBuilder.saveConfToLocal(context, jsonObject.toString());
        // The string is taken and saved before initOnlineFeatures runs, because that call removes
        // the list key from this same object. Passing null means no earlier ids are kept.
        featureOnlineBuilder.initOnlineFeatures(null, jsonObject);
    }

    @Override
    public void init(Context context) {
        // feature_ids
        String featureIdsOld = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE)
        .getString(prefFeatureOnlineIds,null);

        JSONObject jsonObject = featureOnlineBuilder.getConfFromLocal(context);
        // When a cached JSON exists, its features are merged with the ids saved in preferences.
        featureOnlineBuilder.initOnlineFeatures(featureIdsOld, jsonObject);
        // 如果 本地没有配置 默认参数生效
        if(!featureDefaultBuilder.loadLocalConfig(context))
            featureDefaultBuilder.load(context);
    }

    @Override
    public int getNetConfig() {
        return 0;
    }

    public boolean ifFeatureOpen(String featureId){
        // The default check also evicts a default feature whose expiration has passed.
        return featureDefaultBuilder.isFeatureOpen(featureId) || featureOnlineBuilder.isFeatureOpen(featureId);
    }

    public String getFeatureValue(String featureId){
        // Online values always win. A null here means the id is absent online, so the default
        // value is returned, which is null if that feature is closed or unknown.
        String featureValue = featureOnlineBuilder.getFeatureValue(featureId);
        if(featureValue == null){
            return featureDefaultBuilder.getFeatureValue(featureId);
        }
        return featureValue;
    }

    public void turnOffAllFeatures(Context context){
        featureOnlineBuilder.clearOnlineFeatures();
        // The cache is overwritten with an object holding only the list key, which
        // initOnlineFeatures removes, so the next init loads no feature from it.
        featureOnlineBuilder.saveConfToLocal(context, "{\"list\": \"\"} ");
    }

    public Set<String> getFeaturesOfEvent(String eventName){
        // Entries have the form id:value. An id present in both sources with different values
        // gives two entries.
        Set<String> features = new HashSet<>();
        Set<String> defaultFeatures = featureDefaultBuilder.getFeaturesOfEvent(eventName);
        if(defaultFeatures != null)
            features.addAll(defaultFeatures);

        Set<String> onlineFeatures = featureOnlineBuilder.getFeaturesOfEvent(eventName);
        if(onlineFeatures != null)
            features.addAll(onlineFeatures);

        return features;
    }


}
