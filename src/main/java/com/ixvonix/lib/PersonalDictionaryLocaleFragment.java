package com.ixvonix.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.ikeyboard.theme.petal.R;

import java.util.Locale;
import java.util.TreeSet;

/**
 * The languages of the personal dictionary: each opens its words.
 */
public class PersonalDictionaryLocaleFragment extends PreferenceFragmentCompat {

    /**
     * The locales that the user dictionary holds words for, and the current one; null when there
     * is no user dictionary.
     */
    public static TreeSet<String> getUserDictionaryLocales(Context context) {
        Cursor cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.LOCALE}, null, null, null);
        if (cursor == null) {
            return null;
        }
        TreeSet<String> locales = new TreeSet<>();
        try {
            while (cursor.moveToNext()) {
                String locale = cursor.getString(0);
                locales.add(locale != null ? locale : "");
            }
        } finally {
            cursor.close();
        }
        locales.add(Locale.getDefault().toString());
        return locales;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getContext());
        TreeSet<String> locales = getUserDictionaryLocales(getContext());
        if (locales != null) {
            for (String locale : locales) {
                Preference pref = new Preference(getContext());
                pref.setTitle(locale.isEmpty() ? getString(R.string.personal_dictionary_all_languages)
                        : PersonalDictionaryFragment.localeFor(locale).getDisplayName());
                pref.setFragment(PersonalDictionaryFragment.class.getName());
                pref.getExtras().putString("locale", locale);
                screen.addPreference(pref);
            }
        }
        setPreferenceScreen(screen);
    }
}
