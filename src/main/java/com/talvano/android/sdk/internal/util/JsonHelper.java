package com.talvano.android.sdk.internal.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads of JSON objects that give "", 0 or null for a missing object or name.
 */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static String optString(JSONObject json, String name) {
        return json == null ? "" : json.optString(name);
    }

    public static int optInt(JSONObject json, String name) {
        return json == null ? 0 : json.optInt(name);
    }

    public static JSONObject optJSONObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }

    public static JSONObject getObject(JSONObject json, String name) {
        return optJSONObject(json, name);
    }

    public static String getString(JSONObject json, String name) {
        return optString(json, name);
    }

    /** The names of both; the second's value wins where both hold a name. */
    public static JSONObject merge(JSONObject first, JSONObject second) throws JSONException {
        JSONObject merged = new JSONObject();
        for (JSONObject json : new JSONObject[]{first, second}) {
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                merged.put(name, json.get(name));
            }
        }
        return merged;
    }
}
