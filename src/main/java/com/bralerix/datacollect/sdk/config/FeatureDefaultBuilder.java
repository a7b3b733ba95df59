/*
 * Builds the default feature set from a Java properties file. It first tries the app's external
 * files directory, and loads the bundled asset only if that fails. Only keys beginning with
 * featuredef, the app key and a dot are used. Each remaining key splits into a feature id and an
 * attribute, which feed one FeatureDefaultComponent per id. Once parsing ends, every component is
 * checked against the current device and app attributes. Only those that pass are kept and indexed
 * by event, and later queries recheck expiration and evict expired features.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class FeatureDefaultBuilder implements FeatureBuilder {

    public static final String FEATURE_DEF_REQ_PREFIX = "featuredef.";
    /**
     * The lower-cased prefix, e.g. featuredef.k1. for app key K1. The app key is read here, so it
     * must be set before this builder is constructed.
     */
    String feature_def_req_prefix_appkey = null;
    int feature_def_req_prefix_length = 0;

    /**
     * Feature id to component. After readProperties, only components that passed ifLegal remain.
     */
    Map<String, FeatureDefaultComponent> defaultComponentMap = null;

    /**
     * Event name to the ids of legal features that list that event.
     */
    Map<String, Set<String>> eventsOfFeatures = null;

    /**
     * Ids of legal features whose wordtrace attribute is 1.
     */
    Set<String> wordTraceFeatures = null;

    public FeatureDefaultBuilder(){
        feature_def_req_prefix_appkey = (FEATURE_DEF_REQ_PREFIX + AgentData.APP_KEY + ".").toLowerCase();
        feature_def_req_prefix_length = feature_def_req_prefix_appkey.length();
        defaultComponentMap = new HashMap<>();
        eventsOfFeatures = new HashMap<>();
        wordTraceFeatures = new HashSet<>();
    }

    public boolean loadLocalConfig(Context context){
        boolean res = false;
        FileInputStream inputStream = null;
        try {
            boolean isSDCardValid = false;
            try {
                // Any exception from the storage checks leaves the flag false. The method then
                // returns false, and the caller falls back to the asset file.
                isSDCardValid = android.os.Environment.MEDIA_MOUNTED.equals(
                        android.os.Environment.getExternalStorageState())
                        || Environment.isExternalStorageRemovable();
            } catch (Exception e) {

            }
            if (isSDCardValid) {
                // A missing file returns false rather than failing, so FeatureConfig then loads
                // the asset.
                File path = new File(context.getExternalFilesDir("") + "/koala", "koala_event_sampling.properties");
                if (path.exists()) {
                    inputStream = new FileInputStream(path);
                } else {
                    return false;
                }
            } else {
                return false;
            }
            // res becomes true only after parsing completes. A failure is logged and yields false.
            readProperties(context, inputStream);
            CommonUtil.printLog("FeatureConfig init from local file.","succeeds.");
            res = true;
        } catch (Exception e) {
            if(CommonUtil.verbose())
                CommonUtil.printLog("FeatureConfig init from local sdcard file failed.", e.getMessage());
        } finally {
            // Runs on every path, including the early returns, where the stream is still null.
            IOUtils.closeSafely(inputStream);
        }
        return res;
    }

    public void load(Context context){
        InputStream inputStream = null;
        try {

            AssetManager assetManager = context.getAssets();
            if(assetManager != null){
                // A missing asset throws, and the exception is caught, so the builder simply ends
                // up with no default features.
                inputStream = assetManager.open("koala_event_sampling.properties");
                readProperties(context, inputStream);
            }

        } catch (Exception e) {
            if(CommonUtil.verbose())
                CommonUtil.printLog("FeatureConfig init from default file failed.", e.getMessage());
        } finally {
            IOUtils.closeSafely(inputStream);
        }
    }

    public void readProperties(Context context, InputStream properties) throws IOException {
        Properties p = new Properties();
        p.load(properties);

        for(Map.Entry<Object,Object> entry: p.entrySet()){
            // Keys and values are lower-cased, so ids, attribute names, events and values are all
            // compared in lower case. Entries with an empty value are skipped.
            String keyName = entry.getKey().toString().toLowerCase();
            String keyValue = entry.getValue().toString().toLowerCase();
            if(!(keyName.startsWith(feature_def_req_prefix_appkey) && keyValue.length() > 0)){
                continue;
            }
            // Example: featuredef.k1.f7.divisor=100 with app key k1 leaves f7.divisor, giving id
            // f7 and attribute divisor. A remainder with no dot, or one starting with a dot, is
            // skipped. Only the first dot splits, so f7.a.b gives the attribute a.b, which
            // addRefAttr ignores.
            keyName = keyName.substring(feature_def_req_prefix_length);
            int defaultComponentPosition = keyName.indexOf(".");
            if(defaultComponentPosition <= 0) {
                continue;
            }
            String componentId = keyName.substring(0, defaultComponentPosition);
            String component = keyName.substring(defaultComponentPosition + 1);
            // Keys sharing an id accumulate on one component.
            if(!defaultComponentMap.containsKey(componentId))
                defaultComponentMap.put(componentId, new FeatureDefaultComponent(componentId));
            defaultComponentMap.get(componentId).addRefAttr(component, keyValue.toLowerCase());
        }
        List<String> illegalFeatures = new ArrayList<>();

        for(FeatureDefaultComponent defaultComponent: defaultComponentMap.values()){
            // Device attributes are attached only after all keys are read, so each component is
            // judged on its complete rule set.
            defaultComponent.addAttrs(
                    AgentData.getDeviceUid(),
                    CommonUtil.getNation(context),
                    CommonUtil.getLanguage(),
                    CommonUtil.getOsVersion(),
                    CommonUtil.getManufacturerName(),
                    AgentData.getAppVersion(),
                    AgentData.getFirstInstallAppVersion()
            );
            if(defaultComponent.ifLegal()){
                // Resolves a placeholder value against this device before any value is served.
                defaultComponent.verifyValue();
                for(String event: defaultComponent.getEvents()){
                    if(!eventsOfFeatures.containsKey(event))
                        eventsOfFeatures.put(event, new HashSet<String>());
                    eventsOfFeatures.get(event).add(defaultComponent.getFeature_id());
                }
                // Only components that pass are indexed by event. Failing ones are removed below
                // and never appear in any query.
                if(defaultComponent.wordTrace)
                    wordTraceFeatures.add(defaultComponent.getFeature_id());
                if(CommonUtil.verbose()){
                    CommonUtil.printLog("LOAD LEGAL FeatureDefault", defaultComponent.toString());
                }
            }else{
                // Removal waits until after the loop, since removing from the map while iterating
                // its values would throw ConcurrentModificationException.
                illegalFeatures.add(defaultComponent.getFeature_id());
            }
        }
        for(String featureId: illegalFeatures){
            defaultComponentMap.remove(featureId);
        }
    }

    @Override
    public synchronized boolean isFeatureOpen(String featureId) {
        FeatureDefaultComponent defaultComponent = defaultComponentMap.get(featureId);
        if(defaultComponent != null){
            if(defaultComponent.ifExpirationLegal())
                return true;
            else{
                defaultComponentMap.remove(featureId);
                return false;
            }
        }
        return false;
    }

    @Override
    public Set<String> getFeaturesOfEvent(String event) {
        // Returns null when no default feature lists the event, and an empty set when all of them
        // are closed. Open features give id:value, or id: when there is no value.
        Set<String> featuresss =  eventsOfFeatures.get(event);
        if(featuresss == null)
            return null;
        Set<String> featuresWithValue = new HashSet<>();
        FeatureDefaultComponent defaultComponent = null;
        for(String feature: featuresss){
            if(isFeatureOpen(feature)){
                defaultComponent = defaultComponentMap.get(feature);
                featuresWithValue.add(defaultComponent.getValue() == null?
                        feature + ":":
                        feature + ":"+ defaultComponent.getValue()
                );
            }
        }
        return featuresWithValue;
    }

    @Override
    public Set<String> getAllFeatures() {
        // A HashMap key set is a live view, so ids later evicted for expiration disappear from it
        // as well.
        return defaultComponentMap.keySet();
    }

    @Override
    public String getFeatureValue(String featureId) {
        if(isFeatureOpen(featureId)){
            return defaultComponentMap.get(featureId).getValue();
        }
        return null;
    }

}
