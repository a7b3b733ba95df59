/*
 * Keeps request options as string pairs in the map itself, plus a separate map of JSON-object
 * values, and flattens both into one JSONObject. toJSONObject writes the string entries first and
 * the JSON entries second, so a JSON value under the same key replaces the string one.
 */
package com.talvano.android.sdk.internal.model;

import com.talvano.android.sdk.internal.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelOptions extends HashMap<String, String>{
	private static final long serialVersionUID = 1L;
	private Map<String, JSONObject> mJsonOptions = new HashMap<String, JSONObject>();
	
	/**
	 * A key that StringHelper.isEmpty accepts is ignored. Such a value removes the key instead of
	 * storing it, so getOption then returns null.
	 */
	public void addOption(String key, String value) {
		if (!StringHelper.isEmpty(key)) {
			if (StringHelper.isEmpty(value)) {
				remove(key);
			}
			else {
				put(key, value);
			}
		}
	}
	
	public String getOption(String key) {
		return StringHelper.isEmpty(key) ? null : get(key);
	}

	/**
	 * This overload keeps JSON values in the side map only, so get and getOption never return
	 * them.
	 */
	public void put(String key, JSONObject value) {
		mJsonOptions.put(key, value);
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		for (Entry<String, String>e : entrySet()) {
			json.put(e.getKey(), e.getValue());
		}
		for (Entry<String, JSONObject>e : mJsonOptions.entrySet()) {
			json.put(e.getKey(), e.getValue());
		}
		return json;
	}
}
