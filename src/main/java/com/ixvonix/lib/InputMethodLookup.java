package com.ixvonix.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.setup.SetupActivity;

/**
 * Finds this app's input method among those the system knows: hands on to SetupActivity.
 */
public final class InputMethodLookup {
    private InputMethodLookup() {
    }

    public static InputMethodInfo findInputMethodInfo(Context context, InputMethodManager imm) {
        return SetupActivity.findInputMethodInfo(context, imm);
    }

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return SetupActivity.isThisImeEnabled(context, imm);
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        return SetupActivity.isThisImeCurrent(context, imm);
    }
}
