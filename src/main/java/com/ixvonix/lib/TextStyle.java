/*
 * Builds a text style from a TypedArray of style attributes, with fromAttributes as the entry
 * point; it returns null when none of the listed attribute indexes is present. The constructor
 * reads size, shadow, spacing, ascent and descent from the array through NavBarUtils, and picks
 * alternate indexes when ThemeManager reports type 1. Colors come from Config.themeResources when
 * it is set and from the array otherwise. typeface and textColor stay changeable through setters
 * that ignore null, while the other values are fixed at construction.
 */
package com.ixvonix.lib;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.SparseIntArray;

import com.crashlytics.android.Crashlytics;
import com.bralerix.font.FontInfo;

public final class TextStyle {

    // The attribute indexes that the constructor reads; one of them makes a style.
    private static final int[] STYLE_ATTRS = new int[] {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 33, 34, 35, 36, 37, 38};

    /**
     * Set of the STYLE_ATTRS indexes, filled once in the static block, so fromAttributes can test
     * each attribute index for membership.
     */
    private static final SparseIntArray styleIndexes = new SparseIntArray();

    /**
     * Default returned for indexes that are not in the set, so they are not counted.
     */
    private static final int ATTR_VALUE_NONE = 0;

    private static final int ATTR_VALUE_SET = 1;

    /**
     * Null when attribute 19 is absent; setTypeface can replace it later.
     */
    public Typeface typeface;

    public final float textSize;

    /**
     * Read from the same index as textSize, 20 or 21 depending on the theme type.
     */
    public final int textSizeUnit;

    // Shadow
    public final float shadowRadius;

    public final float shadowDx;

    public final float shadowDy;

    public final int shadowColor;

    // Text color
    public ColorStateList textColor;
    public final int highlightColor;
    public final int linkColor;
    public final int hintColor;

    // More attributes
    public final float letterSpacing;
    public final float lineSpacing;

    public final float ascent;
    public final float descent;

    public final int pressedColor;
    public final int selectedColor;
    public final int focusedColor;
    public final int disabledColor;

    static {
        final int[] attrs = STYLE_ATTRS;
        final int attrsCount = attrs.length;
        for (int i = 0; i < attrsCount; ++i) {
            styleIndexes.put(attrs[i], ATTR_VALUE_SET);
        }
    }

    /**
     * Counts the array's set indexes that belong to STYLE_ATTRS; a single match is enough to build
     * a style, and with no match the result is null, which callers have to handle.
     */
    public static TextStyle fromAttributes(TypedArray a) {
        TextStyle textStyle = null;
        int valueCount = 0;
        final int attrsCount = a.getIndexCount();
        for (int i = 0; i < attrsCount; ++i) {
            if (styleIndexes.get(a.getIndex(i), ATTR_VALUE_NONE) == 1) {
                valueCount += 1;
            }
        }
        if (valueCount > 0) {
            textStyle = new TextStyle(a);
        }
        return textStyle;
    }

    /**
     * A null argument keeps the current typeface instead of clearing it.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            this.typeface = typeface;
        }
    }

    /**
     * A null argument keeps the current color list.
     */
    public void setTextColor(ColorStateList textColor) {
        if (textColor != null) {
            this.textColor = textColor;
        }
    }

    /**
     * Theme type 1 switches the typeface source and the indexes read for text size (21), ascent
     * (27) and descent (38).
     */
    private TextStyle(TypedArray a) {
        if (a.hasValue(19)) {
            if (ThemeManager.getInstance().getCurrentType() == 1) {
                typeface = FontInfo.createDefaultTypeface((Typeface) null);
            } else {
                typeface = Typeface.defaultFromStyle(
                        a.getInt(19, Typeface.NORMAL));
            }
        } else {
            typeface = null;
        }

        if (ThemeManager.getInstance().getCurrentType() != 1) {
            textSize = NavBarUtils.getFloat(a, 20);
            textSizeUnit = NavBarUtils.getInt(a, 20);
        } else {
            textSize = NavBarUtils.getFloat(a, 21);
            textSizeUnit = NavBarUtils.getInt(a, 21);
        }

        shadowRadius = NavBarUtils.getFloat(a, 22);
        shadowColor = NavBarUtils.getInt(a, 22);
        shadowDx = NavBarUtils.getFloat(a, 23);
        shadowDy = NavBarUtils.getFloat(a, 24);

        letterSpacing = NavBarUtils.getFloat(a, 25);
        lineSpacing = NavBarUtils.getFloat(a, 28);

        if (ThemeManager.getInstance().getCurrentType() != 1) {
            ascent = NavBarUtils.getFloat(a, 26);
            descent = NavBarUtils.getFloat(a, 37);
        } else {
            ascent = NavBarUtils.getFloat(a, 27);
            descent = NavBarUtils.getFloat(a, 38);
        }

        // When theme resources are set, they supply every color field, and the array's color
        // attributes are not read.
        if (Config.themeResources != null) {
            textColor = Config.themeResources.getColorStateList(15);
            hintColor = Config.themeResources.getColor(16, 0);
            highlightColor = Config.themeResources.getColor(17, 0);
            linkColor = Config.themeResources.getColor(18, 0);
            pressedColor = Config.themeResources.getColor(19, 0);
            selectedColor = Config.themeResources.getColor(20, 0);
            focusedColor = Config.themeResources.getColor(21, 0);
            disabledColor = Config.themeResources.getColor(22, 0);
        } else {
            // A failure while reading the color list is logged and leaves textColor null, while
            // the other colors still load from the array.
            try {
                textColor = a.getColorStateList(29);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            hintColor = a.getColor(31, 0);
            highlightColor = a.getColor(30, 0);
            linkColor = a.getColor(32, 0);
            pressedColor = a.getColor(33, 0);
            selectedColor = a.getColor(34, 0);
            focusedColor = a.getColor(35, 0);
            disabledColor = a.getColor(36, 0);
        }
    }
}
