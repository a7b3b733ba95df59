package com.bralerix.utils;

/**
 * Extras of the intent that asks for a sticker image with text.
 */
public class IntentExtras {
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_IMAGE_NAME = "image_name";
    public static final String EXTRA_PADDING_LEFT = "padding_left";
    public static final String EXTRA_PADDING_TOP = "padding_top";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TEXT_COLOR = "text_color";
    public static final String EXTRA_ADDITIONAL_TEXT = "additional_text";
}
