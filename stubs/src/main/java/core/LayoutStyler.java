// Stand-in for the Calldorado caller-ID SDK's LayoutStyler (the SDK can't be had): gives the ad banner's
// frame the theme's panel colour.
package core;

import android.view.View;

import com.calldorado.android.ThemeManager;

public final class LayoutStyler {
    private LayoutStyler() {
    }

    public static void applyStyle(View view) {
        view.setBackgroundColor(ThemeManager.getInstance(view.getContext()).getPanelColor());
    }
}
