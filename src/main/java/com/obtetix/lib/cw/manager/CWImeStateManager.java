package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ixvonix.lib.InputMethodLookup;
import com.obtetix.lib.cw.utils.CWStateHolder;
import com.obtetix.lib.cw.utils.CWType;

/**
 * The state of the keyboard that ships with this app: 2 installed, 3 enabled, 4 the current
 * input method (1: no context to ask).
 */
public class CWImeStateManager {
    private static final CWImeStateManager sInstance = new CWImeStateManager();

    public static CWImeStateManager getInstance() {
        return sInstance;
    }

    public CWStateHolder getState(Context context) {
        if (context == null) {
            return new CWStateHolder(1, null, CWType.NONE);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        int state = 2;
        if (InputMethodLookup.isThisImeCurrent(context, imm)) {
            state = 4;
        } else if (InputMethodLookup.isThisImeEnabled(context, imm)) {
            state = 3;
        }
        return new CWStateHolder(state, context.getPackageName(), CWType.KEYBOARD);
    }
}
