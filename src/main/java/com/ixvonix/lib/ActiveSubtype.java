/*
 * Keeps a saved record of which input locales are enabled and when each was last enabled, stored
 * as one JSON array string under a single default-preferences key. Callers get the map from
 * loadSubtypes and change it with addLocale, addLocales or removeLocale. Each of those writes the
 * whole map back through saveSubtypes. Map keys are the lowercased locale, while each value keeps
 * the locale text as first given, so "en_US" and "EN_us" share one entry.
 */
package com.ixvonix.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bralerix.application.IMEApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveSubtype {
    public String locale;
    public long enableTime;

    public static final String KEY_ACTIVE_SUBTYPE = "keyActiveSubtype";

    public String toJson() {
        // Writes the locale under the short key "lan", which fromJson reads back; locale en_US
        // with time 1000 gives {"lan":"en_US", "enableTime": 1000}.
        return String.format(Locale.ROOT, "{\"lan\":\"%s\", \"enableTime\": %d}", locale, enableTime);
    }

    /**
     * Returns null instead of throwing when either key is missing or has the wrong type, and
     * loadSubtypes skips such entries.
     */
    public static ActiveSubtype fromJson(JSONObject json) {
        try {
            ActiveSubtype activeSubtype = new ActiveSubtype();
            activeSubtype.locale = json.getString("lan");
            activeSubtype.enableTime = json.getLong("enableTime");
            return activeSubtype;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void saveSubtypes(Map<String, ActiveSubtype> subtypes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append('[');
        for (String locale : subtypes.keySet()) {
            buffer.append(subtypes.get(locale).toJson()).append(',');
        }
        // For an empty map the last character is '[', so nothing is trimmed and "[]" is stored;
        // entry order follows the map's iteration order.
        if (buffer.charAt(buffer.length() - 1) == ',') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append(']');
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance());
        preferences.edit().putString(KEY_ACTIVE_SUBTYPE, buffer.toString()).apply();
    }

    /**
     * An existing entry keeps its stored locale text but gets a fresh enableTime, so re-adding a
     * locale marks it as newly enabled; the map is saved once after the loop.
     */
    public static void addLocales(Map<String, ActiveSubtype> subtypes, Collection<String> locales) {
        if (locales == null || subtypes == null) {
            return;
        }
        for (String locale : locales) {
            String key = locale.toLowerCase();
            ActiveSubtype activeSubtype = subtypes.get(key);
            if (activeSubtype == null) {
                activeSubtype = new ActiveSubtype();
                activeSubtype.locale = locale;
                subtypes.put(key, activeSubtype);
            }
            activeSubtype.enableTime = System.currentTimeMillis();
        }
        saveSubtypes(subtypes);
    }

    public static void addLocale(Map<String, ActiveSubtype> subtypes, String locale) {
        if (locale == null || subtypes == null) {
            return;
        }
        String key = locale.toLowerCase();
        ActiveSubtype activeSubtype = subtypes.get(key);
        if (activeSubtype == null) {
            activeSubtype = new ActiveSubtype();
            activeSubtype.locale = locale;
            subtypes.put(key, activeSubtype);
        }
        activeSubtype.enableTime = System.currentTimeMillis();
        saveSubtypes(subtypes);
    }

    public static ActiveSubtype removeLocale(Map<String, ActiveSubtype> subtypes, String locale) {
        ActiveSubtype activeSubtype = null;
        if (locale != null && subtypes != null) {
            // Tries the exact key first, then the lowercased one, since stored keys are
            // lowercased; the map is saved even when nothing was removed, and the removed value or
            // null is returned.
            activeSubtype = subtypes.remove(locale);
            if (activeSubtype == null) {
                activeSubtype = subtypes.remove(locale.toLowerCase());
            }
            saveSubtypes(subtypes);
        }
        return activeSubtype;
    }

    public static Map<String, ActiveSubtype> loadSubtypes() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance());
        String subtypeStm = preferences.getString(KEY_ACTIVE_SUBTYPE, null);
        Map<String, ActiveSubtype> subtypes = new HashMap<>();
        // A missing or empty preference gives an empty map, never null; a parse error ends the
        // loop and is logged, but entries read before it stay in the result.
        if (!TextUtils.isEmpty(subtypeStm)) {
            try {
                JSONArray jsonArray = new JSONArray(subtypeStm);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ActiveSubtype subtype = ActiveSubtype.fromJson(jsonObject);
                    if (subtype == null) {
                        continue;
                    }
                    // Rekeys by lowercase so the map matches the keys used by addLocale and
                    // removeLocale.
                    subtypes.put(subtype.locale.toLowerCase(), subtype);
                }
            } catch (Exception e) {
                Logger.logErrorThrowable("", e);
            }
        }
        return subtypes;
    }
}
