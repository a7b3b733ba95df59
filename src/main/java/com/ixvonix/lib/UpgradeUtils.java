package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether the installed version is below the lowest one the server still accepts, and the day on
 * which each kind of upgrade prompt was last shown (kind 1: the emoji panel's popup).
 */
public final class UpgradeUtils {
    public static final String PREF_FORCE_UPGRADE_VERSION = "force_upgrade_version";
    private static final String PREF_SHOWN_DATE = "upgrade_tip_date_";

    private UpgradeUtils() {
    }

    public static boolean isForceUpgradeRequired(Context context) {
        int required = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_FORCE_UPGRADE_VERSION, 0);
        try {
            return required > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDateToday(Context context, int kind) {
        return today().equals(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SHOWN_DATE + kind, null));
    }

    public static void markDateToday(Context context, int kind) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SHOWN_DATE + kind, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
