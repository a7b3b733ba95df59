/*
 * Package helpers. uninstallPackage opens the system uninstall prompt with an ACTION_DELETE
 * intent, and getAppLabel returns an installed app's display label. getAppLabel returns null for a
 * null context, an empty name or a failed lookup.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class PackageUtils2 {

    public static void uninstallPackage(Context ctx, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        ctx.startActivity(intent);
    }

    public static String getAppLabel(Context ctx, String packageName) {
        String appName = null;
        if (ctx != null && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = ctx.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                // A label that is not a String fails this cast, is caught below, and yields null.
                appName = (String) pm.getApplicationLabel(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appName;
    }
}
