package com.ixvonix.lib;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Reads an editor's action and input type.
 */
public class InputTypeUtils {

    public static int getImeAction(EditorInfo info) {
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        if (info.actionLabel != null) {
            return info.actionId;
        }
        return info.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    public static boolean isWebInputType(int inputType) {
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }
}
