// Stand-in for the Calldorado caller-ID SDK's ThemeManager (the SDK can't be had): the colours and text
// sizes of its screens, one plain theme.
package com.calldorado.android;

import android.content.Context;
import android.graphics.Color;

public final class ThemeManager {
    private static final ThemeManager sInstance = new ThemeManager();

    public static ThemeManager getInstance(Context context) {
        return sInstance;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getPanelColor() {
        return Color.parseColor("#EEEEEE");
    }

    public int getHeaderColor() {
        return Color.parseColor("#1565C0");
    }

    public int getHeaderBackgroundColor() {
        return Color.parseColor("#1565C0");
    }

    public int getHeaderTextColor() {
        return Color.WHITE;
    }

    public float getHeaderTextSize() {
        return 18;
    }

    public boolean isHeaderTextBold() {
        return true;
    }

    public int getButtonStartColor() {
        return Color.parseColor("#90A4AE");
    }

    public int getButtonEndColor() {
        return Color.parseColor("#607D8B");
    }

    public float getButtonStrokeWidth() {
        return 1;
    }

    public int getCallButtonColor() {
        return Color.parseColor("#2E7D32");
    }

    public int getSaveButtonColor() {
        return Color.parseColor("#1565C0");
    }
}
