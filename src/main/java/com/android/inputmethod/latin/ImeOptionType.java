package com.android.inputmethod.latin;

/**
 * The engine's options, passed by ordinal: corrections of misspelt words are offered while
 * AUTO_CORRECTION is on.
 */
public enum ImeOptionType {
    AUTO_CORRECTION
}
