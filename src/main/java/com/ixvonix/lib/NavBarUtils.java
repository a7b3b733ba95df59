package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * The system navigation bar's height, and typed-array reads of dimension values.
 */
public class NavBarUtils {

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The number of a dimension attribute, in its own unit; 0 when unset. */
    public static float getFloat(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        return value != null && value.type == TypedValue.TYPE_DIMENSION ? TypedValue.complexToFloat(value.data) : 0f;
    }

    /** The unit (TypedValue.COMPLEX_UNIT_*) of a dimension attribute; 0 when unset. */
    public static int getInt(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        return value != null && value.type == TypedValue.TYPE_DIMENSION ? value.getComplexUnit() : 0;
    }

    public static float getFraction(TypedArray a, int index, float defValue) {
        return a.getFraction(index, 1, 1, defValue);
    }
}
