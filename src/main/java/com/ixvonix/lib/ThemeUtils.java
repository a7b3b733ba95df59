/*
 * Static helpers that read colors, color state lists, strings, gravity, drawables, dimensions and
 * booleans from the current theme or from resources. Other helpers do small color calculations and
 * show or hide the keyboard for a MaterialDialog input field. Theme lookups share one pattern:
 * obtainStyledAttributes with one attribute, read index 0 with a fallback, and recycle the
 * TypedArray in finally, so it is released even if reading throws. The color helpers call each
 * other, for example getHintTextColor calls getThemeColor, isLightColor and applyAlpha.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeUtils {


    @ColorInt
    public static int getHintTextColor(Context context) {
        // When the primary text color has luminance at or below one half (isLightColor returns
        // true), the hint is black, otherwise white. Either way the alpha becomes round(255 * 0.3)
        // = 77.
        int textColorSecondary = ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary);
        return applyAlpha(ThemeUtils.isLightColor(textColorSecondary) ? Color.BLACK : Color.WHITE, .3f);
    }

    @ColorInt
    public static int applyAlpha(@ColorInt int color, float alpha) {
        // Scales only the alpha channel. Example: opaque alpha 255 with factor 0.4 gives
        // round(102.0) = 102, with RGB unchanged.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        // If the theme lacks the attribute, the result is Color.TRANSPARENT, which is 0.
        return getThemeColorOrDefault(context, attr, Color.TRANSPARENT);
    }

    @ColorInt
    public static int getThemeColorOrDefault(Context context, @AttrRes int attr, @ColorInt int defaultValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defaultValue);
        } finally {
            array.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, @AttrRes int attr, ColorStateList defaultValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // peekValue gives null when the theme lacks the attribute. A plain color int is
            // wrapped by createTextColorStateList into an enabled/disabled pair. Other value
            // types, such as a selector resource, go to getColorStateList.
            TypedValue value = array.peekValue(0);
            if (value == null) return defaultValue;
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return ThemeUtils.createTextColorStateList(context, value.data);
            }
            ColorStateList colorStateList = array.getColorStateList(0);
            if (colorStateList != null) return colorStateList;
            return defaultValue;
        } finally {
            array.recycle();
        }
    }



    public static ColorStateList getColorStateList2(Context context, @ColorRes int res) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(res, value, true);
        // The same split applied to a resource id: the value is resolved with references followed,
        // a plain color becomes a two-state list, and anything else is loaded as a selector.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ThemeUtils.createTextColorStateList(context, value.data);
        }
        // Context.getColorStateList exists only from API 23, so API 22 and below use the older
        // Resources call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getResources().getColorStateList(res);
        } else {
            return context.getColorStateList(res);
        }
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int resourceId) {
        return ContextCompat.getColor(context, resourceId);
    }



    public static String getThemeString(Context context, @AttrRes int attrRes) {
        TypedValue value = new TypedValue();
        // The cast takes the CharSequence in value.string, which stays null when the attribute
        // does not resolve to a string.
        context.getTheme().resolveAttribute(attrRes, value, true);
        return (String) value.string;
    }

    // Maps a GravityEnum to the integer index stored in the theme attribute
    private static int toGravityIndex(@NonNull GravityEnum gravity) {
        switch (gravity) {
            case CENTER:
                return 1;
            case END:
                return 2;
            case START:
            default:
                return 0;
        }
    }

    public static GravityEnum getThemeGravity(Context context, @AttrRes int attrRes, @NonNull GravityEnum defaultGravity) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        try {
            // The default's index is the fallback, so a missing attribute maps back to
            // defaultGravity: for example, CENTER gives 1, which returns CENTER. Any stored number
            // other than 1 or 2 reads as START.
            int gravityIndex = array.getInt(0, toGravityIndex(defaultGravity));
            switch (gravityIndex) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                case 0:
                default:
                    return GravityEnum.START;
            }
        } finally {
            array.recycle();
        }
    }


    public static Drawable getThemeDrawable(Context context, @AttrRes int attrRes) {
        return getThemeDrawableOrDefault(context, attrRes, null);
    }

    private static Drawable getThemeDrawableOrDefault(Context context, @AttrRes int attrRes, Drawable defaultValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        try {
            Drawable drawable = array.getDrawable(0);
            // Returns the theme drawable when present, otherwise defaultValue, which is null when
            // called from getThemeDrawable.
            return (drawable != null || defaultValue == null) ? drawable : defaultValue;
        } finally {
            array.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context context, @AttrRes int attrRes) {
        // Gives -1 when the theme lacks the attribute, so callers can tell that case from a real
        // size.
        return getThemeDimensionOrDefault(context, attrRes, -1);
    }

    private static int getThemeDimensionOrDefault(Context context, @AttrRes int attrRes, int defaultValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        try {
            return array.getDimensionPixelSize(0, defaultValue);
        } finally {
            array.recycle();
        }
    }


    public static boolean getThemeBoolean(Context context, @AttrRes int attrRes, boolean defaultValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        try {
            return array.getBoolean(0, defaultValue);
        } finally {
            array.recycle();
        }
    }


    public static boolean getThemeFlag(Context context, @AttrRes int attrRes) {
        return getThemeBoolean(context, attrRes, false);
    }


    // True when the perceived darkness of the color is at least one half
    public static boolean isLightColor(@ColorInt int color) {
        // One minus weighted luminance, (0.299 R + 0.587 G + 0.114 B) / 255, with alpha ignored.
        // Examples: white gives 0, so false; black gives 1, so true; gray 128 gives about 0.498,
        // so false.
        return 1.0 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0 >= 0.5;
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable d) {
        // View.setBackground exists only from API 16; earlier releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(d);
        } else {
            view.setBackground(d);
        }
    }


    public static void showKeyboard(@NonNull final DialogInterface dialog, @NonNull final MaterialDialog.Builder builder) {
        // Throws ClassCastException if the dialog is not a MaterialDialog.
        final MaterialDialog inputDialog = (MaterialDialog) dialog;
        if (inputDialog.getInputEditText() == null) return;
        // Posting defers the focus and soft-input request to a later turn of the UI thread's
        // message loop, instead of running them inside the caller's call.
        inputDialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                inputDialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {

                    imm.showSoftInput(inputDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }


    public static void hideKeyboard(@NonNull DialogInterface dialog, @NonNull MaterialDialog.Builder builder) {
        MaterialDialog inputDialog = (MaterialDialog) dialog;
        if (inputDialog.getInputEditText() == null) return;
        InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The focused view's window token is preferred, with the dialog root's token as
            // fallback; if neither exists, no hide request is sent.
            View view = inputDialog.getCurrentFocus();
            IBinder binder;
            if (view != null) {
                binder = view.getWindowToken();
            } else {
                binder = inputDialog.getView().getWindowToken();
            }
            if (binder != null) {
                imm.hideSoftInputFromWindow(binder, 0);
            }
        }
    }


    public static ColorStateList createTextColorStateList(Context context, @ColorInt int color) {
        final int textColorPrimary = getThemeColor(context, android.R.attr.textColorPrimary);
        // A color of 0 (fully transparent black) is treated as unset and replaced by the theme's
        // primary text color.
        if (color == 0) color = textColorPrimary;
        // ColorStateList uses the first state set that matches, so the disabled entry must come
        // before the empty set, which matches every state. Disabled text gets 40% of the color's
        // alpha: 255 becomes 102.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        final int[] colors = new int[]{
                applyAlpha(color, 0.4f),
                color
        };
        return new ColorStateList(states, colors);
    }

    public static int[] getColorArray(@NonNull Context context, @ArrayRes int arrayRes) {
        // A resource id of 0 gives null rather than an empty array, and entries that cannot be
        // read as colors become 0.
        if (arrayRes == 0) return null;
        final TypedArray ta = context.getResources().obtainTypedArray(arrayRes);
        @ColorInt final int[] result = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            result[i] = ta.getColor(i, 0);
        }
        ta.recycle();
        return result;
    }

    /**
     * Equality is tested as element.equals(target), so every element checked must be non-null. A
     * null or empty array gives false.
     */
    public static <T> boolean contains(@NonNull T target, @Nullable T[] array) {
        boolean result;
        if (array == null || array.length == 0) {
            result = false;
        } else {
            result = false;
            for (T element : array) {
                if (element.equals(target)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


}
