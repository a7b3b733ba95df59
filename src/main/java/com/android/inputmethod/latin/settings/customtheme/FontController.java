package com.android.inputmethod.latin.settings.customtheme;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.ThemePreview;
import com.bralerix.model.CustomTheme2;
import com.ikeyboard.theme.petal.R;

/**
 * The font tab: the key labels' font family and text colour.
 */
public class FontController implements View.OnClickListener {
    static final String[] FONTS = {null, "serif", "monospace", "sans-serif-condensed"};
    static final int[] TEXT_COLORS = {0xffffffff, 0xff000000, 0xffffeb3b, 0xff4fc3f7, 0xffff5252};

    final Activity activity;
    final CustomTheme2 theme;
    final OnThemeChangedListener listener;
    final View contentView;

    public FontController(Activity activity, CustomTheme2 theme, OnThemeChangedListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.listener = listener;
        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_theme_tab_font, null);
        ViewGroup fonts = (ViewGroup) contentView.findViewById(R.id.font_list);
        String[] names = activity.getResources().getStringArray(R.array.custom_theme_font_names);
        for (int i = 0; i < FONTS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(names[i]);
            item.setTypeface(ThemePreview.loadTypeface(FONTS[i]));
            item.setPadding(24, 16, 24, 16);
            item.setTag(FONTS[i] == null ? "" : FONTS[i]);
            item.setOnClickListener(this);
            fonts.addView(item);
        }
        LinearLayout colors = (LinearLayout) contentView.findViewById(R.id.font_colors);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.custom_theme_swatch_size);
        for (int color : TEXT_COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 4;
            colors.addView(swatch, lp);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            theme.textColor = (Integer) tag;
            listener.onThemeChanged(theme, ResetType.TEXT_COLOR);
        } else if (tag instanceof String) {
            theme.font = ((String) tag).length() == 0 ? null : (String) tag;
            listener.onThemeChanged(theme, ResetType.FONT);
        }
    }
}
