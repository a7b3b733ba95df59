package com.ixvonix.lib;

import com.bralerix.inputmethod.keyboard.MainKeyboardView;

import java.lang.ref.WeakReference;

/**
 * Keeps the main keyboard view that is shown now.
 */
public final class KeyboardViewTracker {
    private static final KeyboardViewTracker INSTANCE = new KeyboardViewTracker();
    private WeakReference<MainKeyboardView> view = new WeakReference<MainKeyboardView>(null);

    public static KeyboardViewTracker getInstance() {
        return INSTANCE;
    }

    public void track(MainKeyboardView keyboardView) {
        view = new WeakReference<MainKeyboardView>(keyboardView);
    }

    public MainKeyboardView getView() {
        return view.get();
    }
}
