package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps one learning dictionary of the user's typing per locale, and decays them all.
 */
public final class PersonalizationHelper {
    private static final HashMap<String, UserHistoryDictionary> userHistoryDictionaries =
            CollectionFactory.newHashMap();

    private PersonalizationHelper() {
    }

    public static synchronized UserHistoryDictionary getUserHistoryDictionary(Context context,
            String locale, SharedPreferences prefs) {
        UserHistoryDictionary dictionary = userHistoryDictionaries.get(locale);
        if (dictionary == null) {
            dictionary = new UserHistoryDictionary(context, locale, prefs);
            userHistoryDictionaries.put(locale, dictionary);
        }
        return dictionary;
    }

    public static synchronized void decayDictionaries() {
        for (UserHistoryDictionary dictionary : userHistoryDictionaries.values()) {
            dictionary.decay();
        }
    }
}
