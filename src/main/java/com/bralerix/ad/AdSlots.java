package com.bralerix.ad;

/**
 * Names of the places where the app shows ads.
 */
public class AdSlots {
    public static final String themeDetail = "theme_detail";
    public static final String CUSTOM_THEME_BANNER = "custom_theme_banner";
    public static final String KEYBOARD_EMOJI = "keyboard_emoji";
}
