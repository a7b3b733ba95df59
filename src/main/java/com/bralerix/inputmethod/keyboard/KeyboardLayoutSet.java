package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.Keyboard;
import com.ixvonix.lib.KeyboardBuilder;
import com.ixvonix.lib.KeyboardParams;
import com.ixvonix.lib.PendingKeyboard;

import java.util.HashMap;
import java.util.Locale;

/**
 * The keyboards for one editor and subtype: the letters of the subtype's layout (its
 * "KeyboardLayoutSet" extra value names res/xml/kbd_LAYOUT) in each shift state, the symbols and
 * the shifted symbols. Built keyboards are cached until the theme changes.
 */
public final class KeyboardLayoutSet {
    public static final String EXTRA_LAYOUT = "KeyboardLayoutSet";
    private static final String DEFAULT_LAYOUT = "qwerty";
    private static final HashMap<String, Keyboard> CACHE = new HashMap<String, Keyboard>();

    private final Context context;
    private final Params params;

    public static final class KeyboardLayoutSetException extends RuntimeException {
        public KeyboardLayoutSetException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    static final class Params {
        String layout = DEFAULT_LAYOUT;
        Locale locale = Locale.US;
        int mode;
        int width;
        int height;
        boolean voiceKey;
        boolean emojiKey;
        boolean languageSwitchKey;
        boolean numberRow;
    }

    private KeyboardLayoutSet(Context context, Params params) {
        this.context = context;
        this.params = params;
    }

    public static void clearKeyboardCache() {
        CACHE.clear();
    }

    public boolean isReady() {
        return params.width > 0 && params.height > 0;
    }

    /**
     * The letters in a shift state: 0 plain, 1 shifted by hand, 2 caps locked, 3 shifted at a
     * sentence start, 4 shifted while locked.
     */
    public Keyboard getKeyboard(int elementId) {
        return getKeyboard(elementId, layoutXml(params.layout), null, false);
    }

    /**
     * The symbols (16) or the shifted symbols (17).
     */
    public Keyboard getSpecialKeyboard(int elementId, boolean reload) {
        return getKeyboard(elementId, elementId == 17 ? R.xml.kbd_symbols_shift
                : R.xml.kbd_symbols, null, reload);
    }

    public Keyboard getPendingKeyboard(int elementId, PendingKeyboard pending) {
        return getKeyboard(elementId, layoutXml(params.layout), pending, true);
    }

    private int layoutXml(String layout) {
        int xml = context.getResources().getIdentifier("kbd_" + layout, "xml",
                context.getPackageName());
        return xml != 0 ? xml : R.xml.kbd_qwerty;
    }

    private Keyboard getKeyboard(int elementId, int xml, PendingKeyboard pending,
                                 boolean reload) {
        String key = xml + ":" + elementId + ":" + params.locale + ":" + params.mode + ":"
                + params.width + "x" + params.height + ":" + params.voiceKey
                + params.emojiKey + params.languageSwitchKey + params.numberRow;
        Keyboard keyboard = reload || pending != null ? null : CACHE.get(key);
        if (keyboard == null) {
            try {
                KeyboardBuilder<KeyboardParams> builder = new KeyboardBuilder<KeyboardParams>(
                        context, new KeyboardParams());
                builder.setGeometry(params.width, params.height);
                builder.setOptions(params.voiceKey, params.emojiKey, params.languageSwitchKey,
                        params.numberRow && elementId < 16);
                builder.load(xml, new Keyboard.Id(elementId, params.mode, params.locale),
                        pending);
                keyboard = builder.createPane();
            } catch (RuntimeException e) {
                throw new KeyboardLayoutSetException("can't build keyboard " + key, e);
            }
            if (pending == null) {
                CACHE.put(key, keyboard);
            }
        }
        return keyboard;
    }

    public static final class Builder {
        private final Context context;
        private final Params params = new Params();

        public Builder(Context context, EditorInfo editorInfo) {
            this.context = context;
            params.mode = getMode(editorInfo);
        }

        /**
         * The modes that accessibility names: 0 text, 1 url, 2 email, 3 im, 4 phone, 5 number,
         * 6 date, 7 time, 8 date and time.
         */
        private static int getMode(EditorInfo editorInfo) {
            int inputType = editorInfo != null ? editorInfo.inputType : 0;
            int variation = inputType & InputType.TYPE_MASK_VARIATION;
            switch (inputType & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_NUMBER:
                    return 5;
                case InputType.TYPE_CLASS_PHONE:
                    return 4;
                case InputType.TYPE_CLASS_DATETIME:
                    return variation == InputType.TYPE_DATETIME_VARIATION_DATE ? 6
                            : variation == InputType.TYPE_DATETIME_VARIATION_TIME ? 7 : 8;
                case InputType.TYPE_CLASS_TEXT:
                    if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                        return 1;
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                        return 2;
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                        return 3;
                    }
                    return 0;
                default:
                    return 0;
            }
        }

        public Builder setKeyboardGeometry(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setSubtype(InputMethodSubtype subtype) {
            if (subtype != null) {
                String layout = subtype.getExtraValueOf(EXTRA_LAYOUT);
                if (layout != null) {
                    params.layout = layout;
                }
                String[] parts = subtype.getLocale().split("_");
                params.locale = parts.length > 1 ? new Locale(parts[0], parts[1])
                        : new Locale(parts[0]);
            }
            return this;
        }

        public Builder setOptions(boolean voiceKey, boolean emojiKey, boolean languageSwitchKey,
                                  boolean numberRow) {
            params.voiceKey = voiceKey;
            params.emojiKey = emojiKey;
            params.languageSwitchKey = languageSwitchKey;
            params.numberRow = numberRow;
            return this;
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(context, params);
        }
    }
}
