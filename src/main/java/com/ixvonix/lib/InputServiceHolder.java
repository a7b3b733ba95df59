package com.ixvonix.lib;

import android.inputmethodservice.InputMethodService;

/**
 * Holds the running input method service for the key buffer.
 */
public final class InputServiceHolder {
    private static final InputServiceHolder INSTANCE = new InputServiceHolder();
    private InputMethodService service;

    public static InputServiceHolder getInstance() {
        return INSTANCE;
    }

    public void setService(InputMethodService service) {
        this.service = service;
    }
}
