package com.android.inputmethod.latin.settings;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

import java.io.File;

/**
 * The custom theme editor's live preview: a few keys over the background image. Keys are the
 * TextViews and icons the ImageViews inside the view with id preview_keys.
 */
public class ThemePreview {
    private final View view;
    private final ViewGroup keys;
    private final View label;
    private int previewType;

    public ThemePreview(View view) {
        this.view = view;
        keys = (ViewGroup) view.findViewById(R.id.preview_keys);
        label = view.findViewById(R.id.preview_label);
    }

    public View getView() {
        return view;
    }

    /** Type 2: the keys are drawn with the theme's own key background. */
    public void setPreviewType(int type) {
        previewType = type;
    }

    public void setKeyBackground(Drawable drawable) {
        if (previewType != 2 || drawable == null)
            return;
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setBackgroundDrawable(drawable.getConstantState().newDrawable().mutate());
            }
        }
    }

    public void setKeyTextColor(int color) {
        for (TextView key : keyLabels())
            key.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        for (TextView key : keyLabels())
            key.setHintTextColor(color);
    }

    public void setIconColor(int color) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof ImageView)
                    ((ImageView) row.getChildAt(j)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void setFont(String font) {
        Typeface typeface = loadTypeface(font);
        for (TextView key : keyLabels())
            key.setTypeface(typeface);
    }

    /** Style 0 draws separate outlined keys with gaps between them; other styles join them. */
    public void setButtonStyle(int style) {
        int gap = style == 0 ? Math.round(2 * view.getResources().getDisplayMetrics().density) : 0;
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) row.getChildAt(j).getLayoutParams();
                lp.setMargins(gap, gap, gap, gap);
                row.getChildAt(j).setLayoutParams(lp);
            }
        }
    }

    /** In capture mode the preview hides its label, so a snapshot shows the keyboard alone. */
    public void setCaptureMode(boolean capture) {
        if (label != null)
            label.setVisibility(capture ? View.GONE : View.VISIBLE);
    }

    /** A font file path, a family name, or null for the default font. */
    public static Typeface loadTypeface(String font) {
        if (font == null)
            return Typeface.DEFAULT;
        if (new File(font).isFile()) {
            try {
                return Typeface.createFromFile(font);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return Typeface.create(font, Typeface.NORMAL);
    }

    private java.util.List<TextView> keyLabels() {
        java.util.List<TextView> labels = new java.util.ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView)
                    labels.add((TextView) row.getChildAt(j));
            }
        }
        return labels;
    }
}
