package com.ixvonix.lib;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.bralerix.application.IMEApplication;

/**
 * Device checks: the device id, screen and status bar sizes, network and emoji support.
 */
public class AppInstallChecker {

    /** The device's id (ANDROID_ID), or "" when there is none. */
    public static String getDuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isConnected() {
        return NetworkUtils.isConnected(IMEApplication.getInstance());
    }

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** True when the system font draws emoji in colour (Android 4.4 on), so they can be text. */
    public static boolean shouldUseTextStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Emoji 4 (Unicode 8 and 9 emoji) came with Android 7. */
    public static boolean isEmojiEightSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isPushAllowed(Context context) {
        return Config.isNotificationEnabled();
    }
}
