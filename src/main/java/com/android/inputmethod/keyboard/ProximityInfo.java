package com.android.inputmethod.keyboard;

/**
 * The key geometry that the dictionaries take for gesture input, which the engine does not decode.
 */
public class ProximityInfo {
}
