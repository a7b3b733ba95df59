/*
 * Remembers in preferences whether the language-switch guide was shown and caches the answer in a
 * static flag. loadShownState must run before shouldShowGuide, or the guide is reported as not yet
 * shown.
 */
package com.ixvonix.lib;

import android.content.Context;

public class LanguageSwitchGuide {
    private static final String LANGUAGE_SWITCH_KEY = "language_switch_guide_showed";
    private static boolean guideShowed = false;

    public static void loadShownState(Context context) {
        // Once the flag is true, preferences are never read again.
        if (!guideShowed) {
            guideShowed = PreferenceUtils.getBoolean(context, LANGUAGE_SWITCH_KEY);
        }
    }

    public static boolean shouldShowGuide() {
        return !guideShowed;
    }

    public static void markShown(Context context) {
        if (context != null) {
            PreferenceUtils.putBoolean(context, LANGUAGE_SWITCH_KEY, true);
            guideShowed = true;
        }
    }
}
