/*
 * Looks up another package by name through PackageManager: isPackageInstalled reports whether its
 * info could be fetched, and getVersionCode returns its versionCode, or 0 when the package is not
 * found.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        PackageInfo pkgInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves pkgInfo null and the
            // result false.
            pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo != null) {
            installed = true;
        } else {
            installed = false;
        }
        return installed;
    }

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
