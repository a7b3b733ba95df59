package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

/**
 * Ripple backgrounds for buttons: a content colour (0 for none) or drawable, the ripple colour and
 * the colour of the mask that bounds the ripple.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RippleDrawables {

    public static Drawable create(float cornerRadius, int color, int rippleColor, int maskColor) {
        Drawable content = color == 0 ? null : roundRect(cornerRadius, color);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, roundRect(cornerRadius, maskColor));
    }

    public static Drawable createRippleDrawable(Drawable content, int rippleColor, int maskColor) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, new ColorDrawable(maskColor));
    }

    private static GradientDrawable roundRect(float cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }
}
