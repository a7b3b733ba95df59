package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the environment switch flags in their own preferences file, apart from the app's other
 * settings.
 */
public class DpPrefs {

    private static final String PREFS_NAME = "dp_config";

    /**
     * All flags are off until something writes them.
     */
    public static final boolean DEFAULT_FLAG = false;


    /**
     * Set true to prefer to the pre api
     */
    public static final String KEY_PRE_API = "dp_pre_api";

    /**
     * Set true to prefer to the debug api
     */
    public static final String KEY_DEBUG_API = "dp_debug_api";


    /**
     * Set true to clear the cache
     */
    public static final String KEY_CLEAR_CACHE = "dp_clear_cache";

    public static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static boolean getBoolean3(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean3(Context context, String key, boolean value) {
        // apply() writes to disk asynchronously. A read right after sees the new value in memory.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }


    /**
     * @param context Application Context
     * @return Whether the link of pre-env is enabled
     */
    public static boolean isPreApiEnabled(Context context) {
        return getBoolean3(context, KEY_PRE_API, DEFAULT_FLAG);
    }

    /**
     * @param context Application Context
     * @return Whether the link of debug-env is enabled
     */
    public static boolean isDebugApiEnabled(Context context) {
        return getBoolean3(context, KEY_DEBUG_API, DEFAULT_FLAG);
    }


}
