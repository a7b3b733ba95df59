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
}
