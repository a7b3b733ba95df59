/*
 * Records a theme package as installed when a broadcast names one with the com.ikeyboard.theme
 * prefix. It shows a short toast with the given theme name, or "Theme" when none is given, then
 * asks ThemeManager to stop and save.
 */
package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvonix.lib.ThemeManager;

public class ThemeAPKEnableReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("themename");
        if (TextUtils.isEmpty(stringExtra)) {
            stringExtra = "Theme";
        }
        String stringExtra2 = intent.getStringExtra("themepackname");
        // Null or differently prefixed package names are ignored, with no toast.
        if (stringExtra2 != null && stringExtra2.startsWith("com.ikeyboard.theme")) {
            Toast.makeText(context, stringExtra + " Enabled", 0).show();
            ThemeManager.getInstance().addInstalledPackage(stringExtra2, context);
            ThemeManager.getInstance().stopAndSave();
        }
    }
}
