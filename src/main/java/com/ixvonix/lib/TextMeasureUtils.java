package com.ixvonix.lib;

import android.graphics.Paint;

/**
 * Widths of texts drawn with a paint.
 */
public final class TextMeasureUtils {
    private TextMeasureUtils() {
    }

    public static float getStringWidth(String text, Paint paint) {
        return text == null ? 0 : paint.measureText(text);
    }
}
