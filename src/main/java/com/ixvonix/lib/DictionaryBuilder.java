/*
 * Write-only dictionary backend: words, shortcut targets and bigrams are accumulated into an
 * in-memory FusionDictionary, and writeDictionaryData hands it to a DictEncoder. Lookups are not
 * supported, so getSuggestions and isValidWord return fixed answers. Both constructors call reset,
 * which must run before any add call because addWord and addBigram dereference the dictionary
 * field.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.makedict.DictEncoder;
import com.android.inputmethod.latin.makedict.FormatSpec;
import com.android.inputmethod.latin.makedict.FusionDictionary;
import com.android.inputmethod.latin.makedict.UnsupportedFormatException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DictionaryBuilder extends BaseDictionary {
    /**
     * Encoder format version, passed with every write through FORMAT_OPTIONS.
     */
    private static final int FORMAT_VERSION = 3;
    private static final FormatSpec.FormatOptions FORMAT_OPTIONS =
            new FormatSpec.FormatOptions(FORMAT_VERSION, true);

    /**
     * Holds every entry added since the last reset; reset replaces it rather than clearing it.
     */
    private FusionDictionary dictionary;

    public DictionaryBuilder(Context context, String name) {
        super(context, name);
        reset();
    }

    public DictionaryBuilder(File file, String name) {
        super(file, name);
        reset();
    }

    @Override
    public void reset() {
        // The dictionary starts with no attributes; writeDictionaryData fills them from its
        // optionMap.
        final HashMap<String, String> attributeMap = CollectionFactory.newHashMap();
        final FusionDictionary.DictionaryOptions dictionaryOptions =
                new FusionDictionary.DictionaryOptions(attributeMap, false, false);

        dictionary = new FusionDictionary(new FusionDictionary.PtNodeArray(), dictionaryOptions);
    }

    @Override
    public void addWord(String word, String shortcutTarget, int frequency, int shortcutFreq, boolean isNotAWord) {
        // A null target adds the word with no shortcut list; otherwise a one-element list carries
        // the target, with shortcutFreq as its weight.
        if (shortcutTarget == null) {
            dictionary.add(word, frequency, null, isNotAWord);
        } else {
            final ArrayList<FusionDictionary.WeightedString> shortcutTargets = CollectionFactory.newArrayList();
            final FusionDictionary.WeightedString shortcut =
                    new FusionDictionary.WeightedString(shortcutTarget, shortcutFreq);
            shortcutTargets.add(shortcut);
            dictionary.add(word, frequency, shortcutTargets, isNotAWord);
        }
    }

    @Override
    public void addBigram(String word0, String word1, int freq, boolean complete, long atom) {
        // Only the word pair and frequency are stored; complete and atom are not used.
        dictionary.setBigram(word0, word1, freq);
    }

    @Override
    public void addShortcut(String target, String shortcut) {
        // Ignored
    }

    @Override
    protected void writeDictionaryData(DictEncoder encoder, Map<String, String> optionMap)
            throws IOException, UnsupportedFormatException {
        // Options are copied into the dictionary itself, so they stay on it for later writes until
        // reset replaces the dictionary.
        for (Map.Entry<String, String> entry : optionMap.entrySet()) {
            dictionary.addOptionAttribute(entry.getKey(), entry.getValue());
        }
        encoder.writeDictionary(dictionary, FORMAT_OPTIONS);
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    @Override
    public ArrayList<SuggestionList.Suggestion> getSuggestions(
            Session session, String target, ProximityInfo proximityInfo,
            boolean splitTarget, int[] extraData) {
        // Ignored
        return null;
    }

    @Override
    public boolean isValidWord(String target) {
        // Ignored
        return false;
    }

}
