/*
 * Keeps one process-wide font pack change callback that any code can set and later read, with the
 * single instance created lazily on the first getInstance call.
 */
package com.ixvonix.lib;

import com.torberio.fontsdk.callback.FontPackChangeFontCallBack;

/**
 * Singleton holder for the font pack change callback.
 */
public class FontPackCallbackHolder {

    private FontPackChangeFontCallBack callback;

    private static FontPackCallbackHolder instance;

    public static FontPackCallbackHolder getInstance() {
        if (instance == null) {
            instance = new FontPackCallbackHolder();
        }
        return instance;
    }

    private FontPackCallbackHolder() {
    }

    /**
     * Setting a callback replaces any earlier one; passing null clears it, and getCallback then
     * returns null.
     */
    public void setCallback(FontPackChangeFontCallBack callback) {
        this.callback = callback;
    }

    public FontPackChangeFontCallBack getCallback() {
        return callback;
    }
}
