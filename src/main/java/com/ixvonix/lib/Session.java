package com.ixvonix.lib;

import com.android.inputmethod.latin.GestureTrack;

/**
 * The word being typed, as the dictionaries are asked about it.
 */
public class Session {
    private final StringBuilder typedWord = new StringBuilder();
    private final GestureTrack gestureTrack = new GestureTrack();

    public String getTypedWord() {
        return typedWord.toString();
    }

    public boolean isBatchInput() {
        return false;
    }

    public GestureTrack getGestureTrack() {
        return gestureTrack;
    }

    public boolean isComposingWord() {
        return typedWord.length() > 0;
    }

    public void add(int codePoint) {
        typedWord.appendCodePoint(codePoint);
    }

    public void deleteLast() {
        if (typedWord.length() > 0) {
            typedWord.setLength(typedWord.offsetByCodePoints(typedWord.length(), -1));
        }
    }

    public void setTypedWord(CharSequence word) {
        typedWord.setLength(0);
        typedWord.append(word);
    }

    public void reset() {
        typedWord.setLength(0);
    }
}
