package com.ixvonix.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.setup.SetupActivity;

/**
 * Finds this app's input method among those the system knows; whether it is enabled or current,
 * SetupActivity tells.
 */
public final class InputMethodLookup {
    private InputMethodLookup() {
    }

    public static InputMethodInfo findInputMethodInfo(Context context, InputMethodManager imm) {
        if (imm != null) {
            for (InputMethodInfo info : imm.getInputMethodList()) {
                if (info.getPackageName().equals(context.getPackageName())) {
                    return info;
                }
            }
        }
        return null;
    }

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return SetupActivity.isThisImeEnabled(context, imm);
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        return SetupActivity.isThisImeCurrent(context, imm);
    }
}
