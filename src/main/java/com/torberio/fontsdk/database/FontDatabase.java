package com.torberio.fontsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.application.IMEApplication;

/**
 * The fonts of installed font packages, as JSON by package name.
 */
public class FontDatabase {

    private static SharedPreferences prefs() {
        return IMEApplication.getInstance().getSharedPreferences("font_database", Context.MODE_PRIVATE);
    }

    public static void saveFont(String packageName, String fontId, String json) {
        prefs().edit().putString(packageName, json).apply();
    }

    public static void removeFont(String packageName) {
        prefs().edit().remove(packageName).apply();
    }
}
