/*
 * Gathers the keyboard's integer key codes and string keys in one holder that cannot be
 * instantiated, with static helpers that test codes, name them, and build emoji resource names.
 * Printable keys use their own character values as codes, while function keys such as shift,
 * delete and emoji use negative codes, which is how isValidCode and isPrintableCode split them.
 * keyCodeName turns any code into a readable label, with a hex or literal form for codes it does
 * not list. The three emoji methods share one prefix rule: the version string "0" selects
 * "emoji_u" and anything else "emoji_".
 */
package com.ixvonix.lib;

/**
 * Key codes and other constants used throughout the keyboard.
 */
public final class KeyboardConstants {

    public static final int CODE_NONE = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_SPACE = 32;
    public static final int CODE_1417 = 1417;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_TAB = '\t';
    public static final int CODE_HYPHEN = '-';
    public static final int CODE_APOSTROPHE = '\'';
    public static final int CODE_DOUBLE_QUOTE = '\"';
    public static final int CODE_QUESTION = '?';
    public static final int CODE_EXCLAMATION = '!';
    public static final int CODE_SLASH = '/';
    public static final int CODE_ZERO_CHAR = '0';
    public static final int CODE_ONE_ALT = 1;
    public static final int CODE_PERIOD = '.';
    public static final int CODE_AT = '@';
    public static final int CODE_PLUS = '+';
    public static final int FLAG_1024 = 0x0400;
    public static final int CODE_CLOSE_PAREN = ')';
    public static final int CODE_CLOSE_BRACKET = ']';
    public static final int CODE_CLOSE_BRACE = '}';
    public static final int CODE_GREATER_THAN = '>';

    /**
     * Function keys take negative codes so they cannot collide with a character value; several
     * later constants reuse these values, for example CODE_SHIFT_ALT and CODE_SHIFT_LOCK are both
     * -1, so a code alone does not tell them apart.
     */
    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SYMBOL = -3;
    public static final int CODE_TEXT = -4;
    public static final int CODE_UNSPECIFIED = -13;
    public static final int CODE_NEG_14 = -14;
    public static final int CODE_NEG_15 = -15;
    public static final int CODE_NEG_17 = -17;
    public static final int CODE_NEG_20 = -20;
    public static final int CODE_NEG_18 = -18;
    public static final int CODE_NEG_19 = -19;
    public static final int CODE_NEG_20_ALT = -20;
    public static final int CODE_NEG_21 = -21;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_SHIFT_ENTER = -12;
    public static final int CODE_ACTION_NEXT = -8;
    public static final int CODE_ACTION_PREVIOUS = -9;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;

    public static final int CODE_CAPSLOCK_ALT = -2;

    public static final int CODE_SYMBOL_ALT = -3;

    public static final int CODE_TEXT_ALT = -4;

    public static final int CODE_SHIFT_ALT = -1;

    /**
     * This class should not be instantiated.
     */
    private KeyboardConstants() {
    }

    public static final class Defaults {
        public static final int DEFAULT_VALUE = 0;

        private Defaults() {
        }
    }

    public static final class KeyboardExtras {
        public static final String KEYBOARD = "keyboard";

        private KeyboardExtras() {
        }

        /**
         * Subtype extra value keys.
         */
        public static final class SubtypeExtras {
            public static final String IS_ADDITIONAL_SUBTYPE = "isAdditionalSubtype";
            public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
            public static final String ASCII_CAPABLE = "AsciiCapable";
            public static final String EMOJI_CAPABLE = "EmojiCapable";
            public static final String REQUIRE_NETWORK_CONNECTIVITY = "requireNetworkConnectivity";
            public static final String UNTRANSLATABLE_REPLACEMENT = "UntranslatableReplacementStringInSubtypeName";

            private SubtypeExtras() {
            }
        }
    }

    /**
     * Constants representing common masks.
     */
    public static final class Masks {
        /**
         * Combined with &, 0xFF keeps the low eight bits of a value, e.g. 0x1234 & 0xFF is 0x34.
         */
        public static final int FULL_MASK = 0xFF;
    }

    public static final class ExtraFlags {
        public static final String FORCE_ASCII = "forceAscii";
        public static final String NO_SETTINGS_KEY = "noSettingsKey";
        public static final String NO_MICROPHONE_KEY = "noMicrophoneKey";
        public static final String FLAG_NM = "nm";

        private ExtraFlags() {
        }
    }

    public static final int CODE_SHIFT_LOCK = -1;

    public static final String LAYOUT_NORMAL = "normal";
    public static final String LAYOUT_FLAT = "flat";

    public static final String ACTION_HIDE_KEYBOARD = "action_hide_keybaord";

    /**
     * True for zero and every positive code, so CODE_NONE counts as valid and every negative
     * function-key code, such as CODE_DELETE (-5), does not.
     */
    public static boolean isValidCode(int code) {
        return code >= 0;
    }

    /**
     * Codes from 32 (CODE_SPACE) upward pass; enter (10), tab (9) and all negative function-key
     * codes fail.
     */
    public static boolean isPrintableCode(int code) {
        return code >= 32;
    }

    /**
     * Named function keys plus enter and tab get fixed words, and everything else is formatted
     * from its numeric value; constants that share a value with a listed code get that code's
     * name, e.g. CODE_SHIFT_LOCK (-1) gives "shift".
     */
    public static String keyCodeName(int code) {
        String name;
        switch (code) {
            case CODE_SHIFT:
                name = "shift";
                break;
            case CODE_CAPSLOCK:
                name = "capslock";
                break;
            case CODE_SYMBOL:
                name = "symbol";
                break;
            case CODE_TEXT:
                name = "text";
                break;
            case CODE_UNSPECIFIED:
                name = "unspec";
                break;
            case CODE_DELETE:
                name = "delete";
                break;
            case CODE_SETTINGS:
                name = "settings";
                break;
            case CODE_SHIFT_ENTER:
                name = "shiftEnter";
                break;
            case CODE_SHORTCUT:
                name = "shortcut";
                break;
            case CODE_ACTION_NEXT:
                name = "actionNext";
                break;
            case CODE_ACTION_PREVIOUS:
                name = "actionPrevious";
                break;
            case CODE_LANGUAGE_SWITCH:
                name = "languageSwitch";
                break;
            case CODE_EMOJI:
                name = "emoji";
                break;
            case CODE_ENTER:
                name = "enter";
                break;
            case CODE_TAB:
                name = "tab";
                break;
            default:
                if (code < 0x20) {
                    // Control characters as a two-digit hex escape
                    name = String.format("'\\u%02x'", code);
                } else if (code < 0x100) {
                    // The character itself
                    name = String.format("'%c'", code);
                } else {
                    // Four-digit hex escape for higher code points
                    name = String.format("'\\u%04x'", code);
                }
                break;
        }
        return name;
    }

    /**
     * Builds an emoji resource name from a code point.
     * @param emojiBaseCharCode the code point.
     * @param version "0" selects the "emoji_u" prefix, anything else "emoji_".
     * @return the resource name.
     */
    public static String emojiCodeName(int emojiBaseCharCode, String version) {
        // version must not be null, since equals is called on it.
        String name = version.equals("0") ? "emoji_u" : "emoji_";
        // The cut-off here is 0xA0 rather than the 0x100 used in keyCodeName, so with version "0",
        // 0x41 gives "emoji_uA", 0xA9 gives "emoji_u00a9" and 0x1F600 gives "emoji_u1f600",
        // because %04x sets a minimum width, not a limit.
        if (emojiBaseCharCode < 0x20) {
            // Two-digit hex for control characters
            name += String.format("%02x", emojiBaseCharCode);
        } else if (emojiBaseCharCode < 0xA0) {
            // The character itself
            name += String.format("%c", emojiBaseCharCode);
        } else {
            // Four-digit hex for higher code points
            name += String.format("%04x", emojiBaseCharCode);
        }
        return name;
    }

    /**
     * Builds an emoji resource name from a code name.
     *
     * @param iconCodeName the code name appended to the prefix.
     * @param unicodeVersion "0" selects the "emoji_u" prefix, anything else "emoji_".
     * @return the resource name.
     */
    public static String emojiResourceName(String iconCodeName, String unicodeVersion) {
        // The code name is appended as given with no formatting, so "263a" with version "1" gives
        // "emoji_263a".
        return unicodeVersion.equals("0") ? "emoji_u" + iconCodeName : "emoji_" + iconCodeName;
    }

    /**
     * Like {@link #emojiResourceName(String, String)}, with commas in the code name replaced by underscores.
     */
    public static String emojiResourceNameNoCommas(String iconCodeName, String unicodeVersion) {
        // A null code name stays null, and string concatenation then spells it out, giving
        // "emoji_unull" for version "0"; a name such as "1f1fa,1f1f8" becomes
        // "emoji_u1f1fa_1f1f8".
        String fixedName = (iconCodeName == null) ? null : iconCodeName.replace(",", "_");
        return unicodeVersion.equals("0") ? "emoji_u" + fixedName : "emoji_" + fixedName;
    }
}
