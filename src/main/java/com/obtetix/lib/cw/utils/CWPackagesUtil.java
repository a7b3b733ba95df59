package com.obtetix.lib.cw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.obtetix.lib.cw.services.CWSyncTimeWithPeerService;

import java.util.ArrayList;

/**
 * The theme and emoji packages on the device: the list saved from the peers, or else the
 * installed ones.
 */
public class CWPackagesUtil {
    private static final String PREF_INSTALLED_THEME_PKGS = "pref_installed_theme_pkgs";

    public static CWPackagesInstalled getInstalledThemePackages(Context context) {
        if (context == null) {
            return null;
        }
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_INSTALLED_THEME_PKGS, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return LoganSquare.parse(json, CWPackagesInstalled.class);
            } catch (Exception e) {
            }
        }
        CWPackagesInstalled installed = new CWPackagesInstalled();
        installed.packages = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (CWSyncTimeWithPeerService.isValidPkgToSync(info.packageName)) {
                installed.packages.add(info.packageName);
            }
        }
        return installed;
    }

    public static void saveInstalledTheme(Context context, CWPackagesInstalled packages) {
        if (context == null || packages == null) {
            return;
        }
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(PREF_INSTALLED_THEME_PKGS, LoganSquare.serialize(packages)).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Installed, enabled and out of the stopped state that a package keeps until it is first
     * launched.
     */
    public static boolean isActivated(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return info.enabled && (info.flags & ApplicationInfo.FLAG_STOPPED) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
