package com.obtetix.lib.cw.manager;

import android.content.Context;

import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

/**
 * The auto-clean switch of the settings screen: the value that the guard service and the guide
 * windows read ("pref_key_battery_auto_clean", on by default).
 */
public class CWSettingsManager {

    public static final String PREF_KEY_AUTO_CLEAN = "pref_key_battery_auto_clean";

    public static boolean getCleanWindowSetting(Context context) {
        return CWSharedPreferencesUtils.getBoolean(context, PREF_KEY_AUTO_CLEAN, true);
    }

    public static void updateCleanWindowSetting(Context context, boolean open) {
        CWSharedPreferencesUtils.setBoolean(context, PREF_KEY_AUTO_CLEAN, open);
    }
}
