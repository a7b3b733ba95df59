package com.ixvonix.lib;

import android.content.SharedPreferences;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Which optional keys the keyboards of an editor get, from the settings.
 */
public final class KeyboardOptions {
    private final SharedPreferences prefs;
    private final boolean multipleSubtypes;

    public KeyboardOptions(SharedPreferences prefs, boolean multipleSubtypes) {
        this.prefs = prefs;
        this.multipleSubtypes = multipleSubtypes;
    }

    /**
     * The voice key, when the setting is on and the field is no password.
     */
    public boolean isVoiceKeyEnabled(EditorInfo editorInfo) {
        int variation = editorInfo != null
                ? editorInfo.inputType & InputType.TYPE_MASK_VARIATION : 0;
        boolean password = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        return prefs.getBoolean("pref_voice_input_key", false) && !password;
    }

    /**
     * The language key, when it is shown and there is more than one language to switch to.
     */
    public boolean isLanguageSwitchKeyEnabled() {
        return multipleSubtypes && Config.isLanguageSwitchKeyShown(prefs);
    }
}
