/*
 * Styles the suggestion-strip menu ImageButton by choosing its icon and background from one of
 * three sources, checked in order: Config.customTheme, then Config.themeResources, then the
 * SuggestionStripView styled attributes. In each case the icon is either a drawable supplied by
 * the theme or the menuRedId resource tinted through ImageUtils.decodeResourceTinted. A TypedArray
 * is obtained up front on every call and recycled on each branch before returning.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.ikeyboard.theme.petal.R;

public class MenuKeyStyler {

    public static final void styleMenuButton(Context context, AttributeSet attrs, int defStyle, ImageButton v, 
            int menuRedId, int suggestionStripMenuBg, int menuIconId, int menuBgId) {
        // Convenience overload that passes 0xffffff as the fallback color when no theme supplies
        // one.
        styleMenuButton(context, attrs, defStyle, v, menuRedId, suggestionStripMenuBg, menuIconId, menuBgId, 0xffffff);
    }

    public static final void styleMenuButton(Context context, AttributeSet attrs, int defStyle, ImageButton v, 
            int menuRedId, int suggestionStripMenuBg, int menuIconId, int menuBgId, int defColor) {
        Resources res = context.getResources();
        // Obtained even when a custom theme is active; each branch below recycles it, as a
        // TypedArray must be handed back to the framework after use.
        TypedArray suggestionStripViewAttrs = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, defStyle, R.style.SuggestionStripView);
        Drawable bg = null;
        if (Config.customTheme != null) {
            v.setImageBitmap(ImageUtils.decodeResourceTinted(res, menuRedId, Config.customTheme.textColor));
            v.setBackgroundResource(R.drawable.suggestion_menu_key_background_gorgeous);
            suggestionStripViewAttrs.recycle();
        } else {
            if (Config.themeResources != null) {
                int val = defColor;
                Drawable d = Config.themeResources.getDrawable(menuIconId);
                // No themed icon under menuIconId, so the built-in menuRedId image is tinted with
                // the theme's color looked up under 28, with defColor as the fallback argument.
                if (d == null) {
                    val = Config.themeResources.getColor(28, val);
                    v.setImageBitmap(ImageUtils.decodeResourceTinted(res, menuRedId, val));
                    bg = Config.themeResources.getDrawable(menuBgId);
                    v.setBackgroundDrawable(bg);
                } else {
                    v.setImageDrawable(d);
                    bg = Config.themeResources.getDrawable(menuBgId);
                    v.setBackgroundDrawable(bg);
                }
            } else {
                // Without any theme, the tint comes from attribute index 4 of SuggestionStripView,
                // again with defColor as the fallback.
                Bitmap b = ImageUtils.decodeResourceTinted(res, menuRedId, suggestionStripViewAttrs.getColor(4, defColor));
                v.setImageBitmap(b);
                v.setBackgroundResource(suggestionStripMenuBg);
            }
            suggestionStripViewAttrs.recycle();
        }
    }
}
