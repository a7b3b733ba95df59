/*
 * Opens a store details page for a package, first through the store app component and, if that
 * launch throws, through any activity that handles the same URI. openAppOnStore reads the app key
 * from FontCenter and passes it to openStorePage.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torberio.fontsdk.FontCenter;

public class StoreLauncher {

    public static void openAppOnStore(Context context, String packageName) {
        String appKey = FontCenter.getInstance().getAppKey();
        openStorePage(context, packageName, appKey);
    }

    public static void openStorePage(Context context, String packageName, String appKey) {

        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.torberio.font";
        }

        // A value already in market URI form is kept as it is; otherwise the prefix is added.
        if (!packageName.startsWith("market://details?id=")) {
            packageName = "market://details?id=" + packageName;
        }

        String referCode = "";
        // Without a usable key, the referrer is built from this app's package as URL-encoded utm
        // parameters; e.g. host package com.h gives
        // "&referrer=utm_source%3Dcom.h%26utm_medium%3DfontPack". Otherwise the key is appended as
        // it is.
        if (TextUtils.isEmpty(appKey) || appKey.startsWith("&")) {
            referCode = "&referrer=utm_source%3D" + context.getPackageName() + "%26utm_medium%3DfontPack";
        } else {
            referCode = "&referrer=" + appKey;
        }

        packageName += referCode;

        try {
            Uri uri = Uri.parse(packageName);
            ComponentName cmp = new ComponentName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as no matching activity, leads to a second launch without the
            // explicit component, whose own errors are printed.
            openInBrowser(context, packageName);
        }
    }

    private static void openInBrowser(Context context, String packageName) {
        try {
            Uri uri = Uri.parse(packageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
