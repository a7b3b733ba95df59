package com.ixvonix.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralerix.application.IMEApplication;

/**
 * When the emoji panel shows its tip over the keyboard: once, after the EmojiOne emoji pack has
 * been installed and while another style is in use.
 */
public final class TipConditions {
    private static final String EMOJI_ONE_PACKAGE = "com.ikeyboard.emoji.emojione";
    private static final String PREF_PRIMARY_TIP_SHOWN = "emoji_primary_tip_shown";

    private TipConditions() {
    }

    public static boolean shouldShowPrimaryTip() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance());
        if (prefs.getBoolean(PREF_PRIMARY_TIP_SHOWN, false) || EMOJI_ONE_PACKAGE.equals(Config.emojiPackage)
                || !AppInfoProvider.isInstalled(EMOJI_ONE_PACKAGE)) {
            return false;
        }
        prefs.edit().putBoolean(PREF_PRIMARY_TIP_SHOWN, true).apply();
        return true;
    }
}
