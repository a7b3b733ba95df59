package com.ixvonix.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import com.ikeyboard.theme.petal.R;

/**
 * The subtype used when no enabled one can be found: English (US) on qwerty.
 */
public final class DefaultSubtypes {
    public static InputMethodSubtype defaultSubtype = build(0);

    private DefaultSubtypes() {
    }

    public static void init(Context context) {
        defaultSubtype = build(R.string.subtype_en_US);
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
