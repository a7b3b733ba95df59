package com.android.inputmethod.latin;

import android.content.Context;

/**
 * A dictionary that the engine fills from a source of the device (the user dictionary, the
 * contacts), reloaded whenever that source changes.
 */
public abstract class AbstractDictionary {
    protected final String mFileName;

    protected AbstractDictionary(Context context, String fileName) {
        mFileName = fileName;
    }

    protected static String getFileName(String type) {
        return type + ".dict";
    }

    protected abstract void loadDictionary();
}
