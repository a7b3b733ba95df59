/*
 * Holds fixed strings: the address of a privacy-policy page and the package names for the theme,
 * sound and emoji packages, two of them nested under the emoji name.
 */
package com.ixvonix.lib;

public final class AppConstants {
    public final static String privacyUrl = "http://www.appsite.example/privacy_en_emoji.html";

    public static final String themePackage = "com.ikeyboard.theme";

    public static final String soundPackage = "com.ikeyboard.sound";

    public static final String emojiPackage = "com.ikeyboard.emoji";
    public static final String emojiOnePackage = "com.ikeyboard.emoji.emojione";
    public static final String bbqEmojiPackage = "com.ikeyboard.emoji.BBQEmoji2";
}
