package com.torberio.fontsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bralerix.application.IMEApplication;
import com.ixvonix.lib.Config;
import com.torberio.fontsdk.bean.Font;

/**
 * Applies a font package's font to the keyboard.
 */
public class FontManager {

    private static final String TAG = "FontSdk";

    public static void applyFont(Font font) {
        Context context = IMEApplication.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            Context fontContext = context.createPackageContext(font.getPkgName(),
                    Context.CONTEXT_IGNORE_SECURITY);
            Typeface typeface = Typeface.createFromAsset(fontContext.getAssets(), font.getEnLocalPath());
            Config.setFontName(prefs, font.getFontName());
            Config.setFontKey(prefs, font.getFontKey());
            Config.setFontPath(prefs, font.getEnLocalPath());
            Config.setFontIndex(prefs, Integer.MAX_VALUE);
            Config.fontSelected = true;
            Config.setTypeface(typeface);
        } catch (Exception e) {
            log("apply font failed: " + e);
        }
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
