package com.ixvonix.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.ikeyboard.theme.petal.R;

/**
 * The subtype used when no enabled one can be found: English (US) on qwerty.
 */
public final class DefaultSubtypes {
    public static InputMethodSubtype defaultSubtype = build(0);
    private static final DefaultSubtypes instance = new DefaultSubtypes();
    private static Context appContext;

    private DefaultSubtypes() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        defaultSubtype = build(R.string.subtype_en_US);
    }

    public static DefaultSubtypes getInstance() {
        return instance;
    }

    /**
     * Whether an enabled input method of the system offers voice input (a subtype of mode voice).
     */
    public boolean hasVoiceInput() {
        if (appContext == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                if ("voice".equals(subtype.getMode())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static InputMethodSubtype build(int nameRes) {
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeNameResId(nameRes)
                .setSubtypeLocale("en_US")
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue("KeyboardLayoutSet=qwerty,AsciiCapable")
                .setIsAsciiCapable(true)
                .build();
    }
}
