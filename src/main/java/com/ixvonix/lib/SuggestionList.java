package com.ixvonix.lib;

import java.util.ArrayList;

/**
 * The words the strip shows: the typed word first, then the auto-correction when there is one,
 * then the other suggestions.
 */
public final class SuggestionList {
    public final boolean typedWordValid;
    public final boolean isPrediction;
    public final boolean isObsolete;
    public final boolean isPlainList;
    private final boolean autoCorrection;
    private final ArrayList<Suggestion> suggestions;

    public SuggestionList(ArrayList<Suggestion> suggestions, boolean typedWordValid,
            boolean hasAutoCorrection, boolean isPrediction, boolean isObsolete, boolean isPlainList) {
        this.suggestions = suggestions;
        this.typedWordValid = typedWordValid;
        this.autoCorrection = hasAutoCorrection;
        this.isPrediction = isPrediction;
        this.isObsolete = isObsolete;
        this.isPlainList = isPlainList;
    }

    public int size() {
        return suggestions.size();
    }

    public String getWord(int index) {
        return suggestions.get(index).word;
    }

    public Suggestion getSuggestion(int index) {
        return suggestions.get(index);
    }

    public boolean hasAutoCorrection() {
        return autoCorrection;
    }

    /**
     * One word with its score (the kind of suggestion and the dictionary that gave it are not kept).
     */
    public static final class Suggestion {
        public final String word;
        public final int score;

        public Suggestion(String word, int score, int kind, Dictionary dictionary,
                int indexOfTouchPointOfSecondWord, int autoCommitConfidence) {
            this.word = word;
            this.score = score;
        }
    }
}
