package com.android.inputmethod.latin.utils;

import android.content.Context;

import com.ixvonix.lib.DictionaryManager;

import java.util.Locale;

/**
 * Where the bundled main dictionary of a locale is copied for the engine: the same file that
 * DictionaryManager looks up as the locale's main dictionary.
 */
public final class DictionaryPathHelper {
    private DictionaryPathHelper() {
    }

    public static String getDictionaryPath(Locale locale, Context context) {
        return DictionaryManager.getLocaleDictFile(locale, context).getAbsolutePath();
    }
}
