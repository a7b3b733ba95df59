package com.android.inputmethod.latin.settings.customtheme;

/**
 * What part of a custom theme changed, so the preview redraws only that part.
 */
public class ResetType {
    public static final int ALL = 0;
    public static final int KEY_STYLE = 1;
    public static final int BACKGROUND = 2;
    public static final int FONT = 3;
    public static final int TEXT_COLOR = 4;
    public static final int BUTTON = 5;
}
