package com.bralerix.inputmethod.dictionary;

import android.content.Context;
import android.provider.UserDictionary;

import java.util.Locale;

/**
 * Adds a word to the system user dictionary, for one locale or (with a null locale) for all.
 */
public final class UserDictionaryWriter {
    private static final int FREQUENCY = 250;

    private UserDictionaryWriter() {
    }

    public static void addWord(Context context, String word, String shortcut, Locale locale) {
        UserDictionary.Words.addWord(context, word, FREQUENCY, shortcut, locale);
    }
}
