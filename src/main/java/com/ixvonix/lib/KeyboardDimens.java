package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;

/**
 * The keyboard's size: the user's saved height and one-handed width, or the defaults.
 */
public class KeyboardDimens {
    private static final float DEFAULT_HEIGHT_DP = 216f;
    private static final float ONE_HANDED_WIDTH_RATIO = 0.8f;

    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getDefaultKeyboardHeight(Resources res) {
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP, res.getDisplayMetrics()));
        // never more than half the screen, as in landscape
        return Math.min(height, res.getDisplayMetrics().heightPixels / 2);
    }

    public static int getKeyboardHeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Config.PREF_KEYBOARD_HEIGHT, getDefaultKeyboardHeight(context.getResources()));
    }

    /** The full screen width, or in one-handed mode the saved one-handed width. */
    public static int getKeyboardWidth(Resources res, Context context) {
        int screenWidth = getScreenWidth(res);
        if (!Config.isOneHandEnabled(context)) {
            return screenWidth;
        }
        int width = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Config.PREF_KEYBOARD_WIDTH, Math.round(screenWidth * ONE_HANDED_WIDTH_RATIO));
        return Math.min(width, screenWidth);
    }
}
