/*
 * Static wrappers around the default SharedPreferences that read or write one int, long, boolean
 * or String under a key. Writes go through an editor and apply(), so the in-memory values change
 * at once while the disk write happens in the background. The variants differ only in their guards
 * and fallbacks: some return the default on a null context, others pass context straight to
 * PreferenceManager, and some return -1 or false instead of the default when no preferences object
 * comes back. Most of the "2" variants add a context null check, but putInt2 does not.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * Skips the write on a null context without any signal, so a caller cannot tell that nothing
     * was stored.
     */
    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(key, value);
                editor.apply();
            }
        }
    }

    /**
     * Returns defValue on a null context, when no preferences object comes back, or when the key
     * is absent.
     */
    public static int getInt(Context context, String key, int defValue) {
        int value = defValue;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                value = prefs.getInt(key, defValue);
            }
        }
        return value;
    }

    /**
     * Unlike putLong2, hands context to PreferenceManager without a null check.
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Yields 0 for a missing key but -1 when no preferences object is returned, so the two cases
     * can be told apart; callers needing another default use the three-argument overload.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs != null ? prefs.getLong(key, 0) : -1;
    }

    public static long getLong(Context context, String key, long defValue) {
        long value = defValue;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                value = prefs.getLong(key, defValue);
            }
        }
        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(Context context, String key) {
        // Delegates with false as the default.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When prefs is null this returns false whatever defValue is; otherwise the Boolean
        // default is unboxed for the lookup.
        return prefs != null && prefs.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.apply();
            }
        }
    }

    /**
     * Same write as putBoolean, but returns early on a null context.
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, value);
                editor.apply();
            }
        }
    }

    public static void putLong2(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key, value);
                editor.apply();
            }
        }
    }

    /**
     * Gives false for a null context, missing preferences or an absent key.
     */
    public static boolean getBoolean2(Context context, String key) {
        boolean value = false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                value = prefs.getBoolean(key, false);
            }
        }
        return value;
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null both for an absent key and when no preferences object is returned.
        return prefs != null ? prefs.getString(key, null) : null;
    }

    /**
     * Behaves like putInt without its context null check.
     */
    public static void putInt2(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Mirrors the two-argument getLong: 0 for a missing key, -1 without preferences.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs != null ? prefs.getInt(key, 0) : -1;
    }

    /**
     * Same logic as the three-argument getInt; SilentPushHelper reads its counters and index
     * through this one.
     */
    public static int getInt2(Context context, String key, int defValue) {
        int value = defValue;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                value = prefs.getInt(key, defValue);
            }
        }
        return value;
    }
}
