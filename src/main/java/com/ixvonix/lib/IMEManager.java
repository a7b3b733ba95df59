package com.ixvonix.lib;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.LatinIME;

import java.util.List;

/**
 * Tells the system which subtype of this input method is current. enabledSubtypes holds the
 * system's enabled subtypes for one load of the language list.
 */
public final class IMEManager {
    public static List<InputMethodSubtype> enabledSubtypes;
    private static final IMEManager INSTANCE = new IMEManager();

    public static IMEManager getInstance() {
        return INSTANCE;
    }

    public void setSubtype(IBinder token, InputMethodSubtype subtype) {
        LatinIME ime = LatinIME.instance;
        if (ime == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ime.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = InputMethodLookup.findInputMethodInfo(ime, imm);
        if (info != null) {
            imm.setInputMethodAndSubtype(token, info.getId(), subtype);
        }
    }
}
