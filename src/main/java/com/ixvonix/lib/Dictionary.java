package com.ixvonix.lib;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;

/**
 * A source of suggestions: the words it holds that complete the typed word, or follow the
 * previous word when nothing is typed.
 */
public abstract class Dictionary {
    protected final String dictType;

    protected Dictionary(String dictType) {
        this.dictType = dictType;
    }

    public abstract ArrayList<SuggestionList.Suggestion> getSuggestions(Session session, String prevWord,
            ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeatures);

    public ArrayList<SuggestionList.Suggestion> getSuggestionsWithSessionId(Session session, String prevWord,
            ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeatures, int sessionId) {
        return getSuggestions(session, prevWord, proximityInfo, blockOffensiveWords, additionalFeatures);
    }

    public abstract boolean isValidWord(String word);

    public int getFrequency(String word) {
        return -1;
    }

    public boolean isInitialized() {
        return true;
    }

    public void close() {
    }
}
