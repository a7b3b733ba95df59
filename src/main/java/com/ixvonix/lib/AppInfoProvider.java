package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bralerix.application.IMEApplication;

import java.util.List;
import java.util.Locale;

/**
 * The user's country, the app's channel, and the installed apps.
 */
public class AppInfoProvider {

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** The distribution channel named by the manifest's CHANNEL meta-data. */
    public static String getChannel() {
        String channel = ConfigUtils.getString(IMEApplication.getInstance(), "CHANNEL");
        return channel != null ? channel : "";
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static boolean isInstalled(String packageName) {
        return PackageUtils.isPackageInstalled(IMEApplication.getInstance(), packageName);
    }

    /** Whether the keyboard's extras (the menubar) are switched on, pref "menubar_enabled". */
    public static boolean isEnabled(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("menubar_enabled", true);
    }

    /** Reports a share that the target app did not take. */
    public static void handleShareFailure(String thirdParty) {
        AnalyticsLogger.logEvent(IMEApplication.getInstance(), "keyboard_menubar", "share_failed", "item", "app", thirdParty);
    }
}
