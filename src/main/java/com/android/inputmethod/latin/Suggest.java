package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.DictionaryCollection;
import com.ixvonix.lib.PersonalizationHelper;
import com.ixvonix.lib.Session;
import com.ixvonix.lib.SuggestionList;
import com.ixvonix.lib.SuggestionList.Suggestion;
import com.ixvonix.lib.UserHistoryDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The suggest step of the service: asks the dictionaries of the current language (the engine's
 * main dictionary with the user's and the contacts' words, and what the user typed before) for
 * the words of the strip, learns what is typed and adds words to the user dictionary. The main
 * dictionary is opened again when a new one is installed.
 */
public class Suggest {
    static final String ACTION_NEW_DICTIONARY = "com.ikeyboard.theme.petal.dictionarypack.aosp.newdict";
    static final String ACTION_DICTIONARY_OPENED = "com.ikeyboard.theme.petal.dictionarypack.aosp.opened";
    private static final int MAX_SUGGESTIONS = 18;

    private final Context context;
    private final Locale locale;
    private final SharedPreferences prefs;
    private final KikaUserDictionary userDictionary;
    private final KikaContactsDictionary contactsDictionary;
    private final UserHistoryDictionary userHistoryDictionary;
    private KikaDictionary mainDictionary;
    private DictionaryCollection dictionaries;

    private final BroadcastReceiver newDictionaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openMainDictionary();
        }
    };

    public Suggest(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        userDictionary = new KikaUserDictionary(context, locale.toString());
        contactsDictionary = new KikaContactsDictionary(context);
        userHistoryDictionary = PersonalizationHelper.getUserHistoryDictionary(context,
                locale.toString(), prefs);
        openMainDictionary();
        context.registerReceiver(newDictionaryReceiver, new IntentFilter(ACTION_NEW_DICTIONARY));
    }

    private synchronized void openMainDictionary() {
        if (mainDictionary != null) {
            mainDictionary.close();
        }
        mainDictionary = new KikaDictionary("KIKA_MAIN", locale, context);
        dictionaries = new DictionaryCollection("main", mainDictionary, userHistoryDictionary);
    }

    public boolean isAutoCorrectEnabled() {
        return !context.getString(R.string.auto_correction_threshold_mode_index_off)
                .equals(Config.getAutoCorrectMode(prefs));
    }

    /**
     * With a typed word: the typed word first, then the auto-correction (when auto-correction is
     * on and the typed word is unknown), then the completions. With none: the words that follow
     * prevWord.
     */
    public synchronized SuggestionList getSuggestions(Session session, String prevWord) {
        boolean autoCorrect = isAutoCorrectEnabled();
        KikaDictionaryUtils.setIMEOption(ImeOptionType.AUTO_CORRECTION, autoCorrect);
        String typed = session.getTypedWord();
        ArrayList<Suggestion> found = dictionaries.getSuggestions(session, prevWord, null, false, null);
        if (found != null) {
            // What the user typed comes first, the better remembered the sooner.
            Collections.sort(found, new Comparator<Suggestion>() {
                @Override
                public int compare(Suggestion a, Suggestion b) {
                    return Math.max(0, userHistoryDictionary.getFrequency(b.word))
                            - Math.max(0, userHistoryDictionary.getFrequency(a.word));
                }
            });
        }
        ArrayList<Suggestion> words = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        if (!typed.isEmpty()) {
            words.add(new Suggestion(typed, Integer.MAX_VALUE, 0, null, -1, -1));
            seen.add(typed.toLowerCase(locale));
        }
        boolean capitalized = !typed.isEmpty() && Character.isUpperCase(typed.codePointAt(0));
        for (int i = 0; found != null && i < found.size() && words.size() < MAX_SUGGESTIONS; i++) {
            Suggestion suggestion = found.get(i);
            if (!TextUtils.isEmpty(suggestion.word) && !seen.contains(suggestion.word.toLowerCase(locale))) {
                seen.add(suggestion.word.toLowerCase(locale));
                // A word typed with a capital gets its suggestions with one.
                words.add(!capitalized ? suggestion : new Suggestion(suggestion.word.substring(0, 1)
                        .toUpperCase(locale) + suggestion.word.substring(1), suggestion.score, 0, null, -1, -1));
            }
        }
        if (typed.isEmpty()) {
            return new SuggestionList(words, false, false, true, false, false);
        }
        boolean typedWordValid = dictionaries.isValidWord(typed);
        return new SuggestionList(words, typedWordValid, autoCorrect && !typedWordValid && words.size() > 1,
                false, false, false);
    }

    /**
     * Learns a word the user committed after prevWord.
     */
    public void learn(String prevWord, String word) {
        if (!TextUtils.isEmpty(word)) {
            userHistoryDictionary.addToDictionary(prevWord, word);
        }
    }

    public boolean isValidWord(String word) {
        return dictionaries.isValidWord(word);
    }

    /**
     * Adds a word to the system user dictionary of the language; the engine takes it up when the
     * user dictionary tells of the change.
     */
    public void addWord(String word) {
        userDictionary.writeWord(word);
    }

    public synchronized void close() {
        context.unregisterReceiver(newDictionaryReceiver);
        dictionaries.close();
    }
}
