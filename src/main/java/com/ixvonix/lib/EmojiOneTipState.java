package com.ixvonix.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralerix.application.IMEApplication;

/**
 * How often the EmojiOne download tip has been shown: the first showing, then one more.
 */
public final class EmojiOneTipState {
    private static final String PREF_FIRST_PENDING = "emoji_one_first_tip_pending";
    private static final String PREF_FIRST_TIME = "emoji_one_first_tip_time";
    private static final String PREF_SECOND_TIME = "emoji_one_second_tip_time";

    private EmojiOneTipState() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance());
    }

    public static boolean isFirstTipPending() {
        return prefs().getBoolean(PREF_FIRST_PENDING, true);
    }

    public static void setFirstTipPending(boolean pending) {
        prefs().edit().putBoolean(PREF_FIRST_PENDING, pending).apply();
    }

    public static void recordFirstTip() {
        prefs().edit().putLong(PREF_FIRST_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean isSecondTipRecorded() {
        return prefs().contains(PREF_SECOND_TIME);
    }

    public static void recordSecondTip() {
        prefs().edit().putLong(PREF_SECOND_TIME, System.currentTimeMillis()).apply();
    }
}
