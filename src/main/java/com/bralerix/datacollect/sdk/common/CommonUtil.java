package com.bralerix.datacollect.sdk.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Stored counters (prefs "META_INFO"), device attributes and logging of the data SDK.
 */
public class CommonUtil {

    public static final String TAG = "koala";
    private static final String PREFS = "META_INFO";

    public static void saveInt(Context context, int value, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void saveLong(Context context, long value, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void saveBoolean(Context context, boolean value, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void saveString(Context context, String value, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, int defValue, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLong(Context context, long defValue, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getString(Context context, String defValue, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean verbose() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void printLog(String tag, String msg) {
        Log.v(TAG, tag + " " + msg);
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    /**
     * The SIM's country, else the locale's.
     */
    public static String getNation(Context context) {
        String nation = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            nation = tm == null ? null : tm.getSimCountryIso();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(nation)) {
            nation = Locale.getDefault().getCountry();
        }
        return nation.toLowerCase(Locale.US);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
