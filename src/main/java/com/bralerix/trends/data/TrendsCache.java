package com.bralerix.trends.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.application.IMEApplication;

/** Keeps, per kind of trends, the key of the items last loaded and whether they were new. */
public class TrendsCache {
    private SharedPreferences prefs() {
        return IMEApplication.getInstance().getSharedPreferences("trends_cache", Context.MODE_PRIVATE);
    }

    /** Stores the key of the items just loaded; true when it differs from the key stored before. */
    public boolean update(String kind, String key) {
        boolean changed = !key.equals(prefs().getString(kind, null));
        prefs().edit().putString(kind, key).putBoolean(kind + "_new", changed).apply();
        return changed;
    }

    public boolean isNew(String kind) {
        return prefs().getBoolean(kind + "_new", false);
    }
}
