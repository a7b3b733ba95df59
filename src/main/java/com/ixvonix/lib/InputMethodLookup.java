package com.ixvonix.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.LatinIME;

import java.util.List;

/**
 * Finds this app's input method among those the system knows.
 */
public final class InputMethodLookup {
    private InputMethodLookup() {
    }

    private static boolean isThisIme(Context context, InputMethodInfo info) {
        return info.getPackageName().equals(context.getPackageName())
                && info.getServiceName().equals(LatinIME.class.getName());
    }

    private static InputMethodInfo find(Context context, List<InputMethodInfo> list) {
        if (list != null) {
            for (InputMethodInfo info : list) {
                if (isThisIme(context, info)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static InputMethodInfo findInputMethodInfo(Context context, InputMethodManager imm) {
        return find(context, imm.getInputMethodList());
    }

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return find(context, imm.getEnabledInputMethodList()) != null;
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        InputMethodInfo info = findInputMethodInfo(context, imm);
        String current = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        return info != null && info.getId().equals(current);
    }
}
