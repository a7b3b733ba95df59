// Stand-in for the Calldorado caller-ID SDK's ButtonDrawables (the SDK can't be had): the buttons'
// backgrounds, a gradient when enabled and another when disabled.
package core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.calldorado.android.ThemeManager;

public final class ButtonDrawables {
    private ButtonDrawables() {
    }

    public static Drawable createGradient(Context context, int[] colors, int[] disabledColors, int strokeColor,
                                          float strokeWidth) {
        GradientDrawable enabled = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        GradientDrawable disabled = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, disabledColors);
        enabled.setStroke((int) strokeWidth, strokeColor);
        disabled.setStroke((int) strokeWidth, strokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[0], enabled);
        return drawable;
    }

    public static Drawable createSaveBackground(Context context) {
        return solid(ThemeManager.getInstance(context).getPanelColor());
    }

    public static Drawable createCallBackground(Context context) {
        return solid(ThemeManager.getInstance(context).getPanelColor());
    }

    private static Drawable solid(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }
}
