package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Counts the recognitions per engine and mode (0 typed while speaking, 1 typed at the end).
 */
public class UsageTracker {
    public static void record(Context context, int engine, int mode) {
        String key = "voice_usage_" + engine + "_" + mode;
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
