/*
 * Gives the user history dictionary the settings key "history" and a per-locale file, leaving all
 * storage to PersonalDictionaryBase.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHistoryDictionary extends PersonalDictionaryBase {
    static final String DICTIONARY_NAME = "UserHistoryDictionary";

    UserHistoryDictionary(Context context, String locale, SharedPreferences prefs) {
        super(context, locale, prefs, "history", buildFileName(locale));
    }

    private static String buildFileName(String locale) {
        // Locale "en_US" gives "UserHistoryDictionary.en_US.dict".
        return DICTIONARY_NAME + "." + locale + ".dict";
    }

}
