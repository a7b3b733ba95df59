package com.ixvonix.lib;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether the app must be updated (pref "force_upgrade"), and the day an upgrade tip of a type was
 * last shown.
 */
public class UpgradeUtils {

    public static boolean isForceUpgradeRequired(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("force_upgrade", false);
    }

    public static boolean isDateToday(Context context, int type) {
        return today().equals(PreferenceManager.getDefaultSharedPreferences(context).getString("upgrade_tip_date_" + type, null));
    }

    public static void markDateToday(Context context, int type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("upgrade_tip_date_" + type, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
