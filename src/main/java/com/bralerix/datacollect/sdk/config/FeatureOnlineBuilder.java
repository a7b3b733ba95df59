/*
 * Keeps the features delivered as JSON. Each top-level key other than list is a feature id, whose
 * object may carry a value and an events array. initOnlineFeatures builds new maps separately and
 * assigns them at the end. The raw JSON string is cached in a local file so the next start can
 * read it back. Presence in the map alone makes a feature open, with no expiration or device
 * check.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.util.FileUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureOnlineBuilder implements FeatureBuilder {

    /**
     * Feature id to value. A feature without a value maps to an empty string rather than null.
     */
    Map<String, String> onlineFeatures = null;

    String FEATURE_LOCAL_BAK_FILE = "feature.bak";

    Map<String, Set<String>> eventsOfOnlineFeatures = null;

    String listKeyJson = "list";

    String valueKeyJson = "value";

    String eventsKeyJson = "events";

    public FeatureOnlineBuilder(){
        onlineFeatures = new HashMap<>();
        eventsOfOnlineFeatures = new HashMap<>();
    }

    public void initOnlineFeatures(String featureListOld, JSONObject jsonObject){
        if(CommonUtil.verbose()){
            CommonUtil.printLog("initOnlineFeatures","featureListOld: " + featureListOld);
            CommonUtil.printLog("initOnlineFeatures","jsonObject: "+jsonObject);
        }
        Map<String, String> update_onlineFeatures = new HashMap<>();
        Map<String, Set<String>> update_eventsOfOnlineFeatures = new HashMap<>();
        try{
            if(featureListOld != null){
                // Each earlier id opens with an empty value, and a JSON entry with the same id
                // overrides it.
                for(String id: featureListOld.split(","))
                    update_onlineFeatures.put(id, "");
            }

            // Returning here, inside the try and before the assignments below, leaves the current
            // maps unchanged.
            if(jsonObject == null) {
                return;
            }
            // list is not a feature id, so it is dropped. This also changes the caller's object.
            jsonObject.remove(listKeyJson);
            Iterator<String> id = jsonObject.keys();
            String feature_id;
            JSONObject idObj = null;
            JSONArray eventsJsonArr = null;
            while (id.hasNext()){
                feature_id = id.next();
                // getJSONObject throws when a key's value is not an object. The catch below then
                // stops parsing, and features read so far are still assigned.
                idObj = jsonObject.getJSONObject(feature_id);
                if(idObj != null){
                    update_onlineFeatures.put(feature_id, idObj.has(valueKeyJson)? idObj.get(valueKeyJson).toString() : "");
                    if(idObj.has(eventsKeyJson)){
                        eventsJsonArr = idObj.getJSONArray(eventsKeyJson);
                        String event = null;
                        for(int i = 0; i < eventsJsonArr.length(); i++){
                            event = eventsJsonArr.get(i).toString();
                            if(!update_eventsOfOnlineFeatures.containsKey(event))
                                update_eventsOfOnlineFeatures.put(event, new HashSet<String>());
                            update_eventsOfOnlineFeatures.get(event).add(feature_id);
                        }
                    }

                }
            }

        }catch (JSONException e){

        }
        // The previous maps are replaced, not merged.
        onlineFeatures = update_onlineFeatures;
        eventsOfOnlineFeatures = update_eventsOfOnlineFeatures;
    }

    public void clearOnlineFeatures(){
        onlineFeatures = new HashMap<>();
        eventsOfOnlineFeatures = new HashMap<>();
    }

    public void saveConfToLocal(Context context, String data){
        FileUtil.saveObject(context, FEATURE_LOCAL_BAK_FILE, data);
    }

    public JSONObject getConfFromLocal(Context context){
        // Null when no cache exists. Content that does not parse as a JSON object also gives null.
        Object realName = FileUtil.getObject(context, FEATURE_LOCAL_BAK_FILE, String.class);
        JSONObject jsonObject = null;
        if(realName != null){
            try{
                jsonObject = new JSONObject(realName.toString());
            }catch (JSONException e){
            }
        }
        return jsonObject;
    }

    @Override
    public boolean isFeatureOpen(String featureId) {
        return onlineFeatures.containsKey(featureId);
    }

    @Override
    public String getFeatureValue(String featureId) {
        return onlineFeatures.get(featureId);
    }

    @Override
    public Set<String> getFeaturesOfEvent(String event) {
        // Returns null when no online feature lists the event. Otherwise, e.g. feature f1 with
        // value 3 gives f1:3, and one without a value gives f1:.
        Set<String> featuresss =  eventsOfOnlineFeatures.get(event);
        if(featuresss == null)
            return null;
        Set<String> featuresWithValue = new HashSet<>();
        String value = null;
        for(String feature: featuresss){
            value = onlineFeatures.get(feature);
            if(value != null)
                featuresWithValue.add(feature+":"+value);
        }
        return featuresWithValue;
    }

    @Override
    public Set<String> getAllFeatures(){
        return onlineFeatures.keySet();
    }

}
