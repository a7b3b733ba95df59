package com.android.inputmethod.latin.settings.customtheme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One tab of the editor: its indicator, label and icon in the tab bar, and the page it shows.
 */
public class CustomThemeTab {
    public final View indicator;
    public final View contentView;
    public final TextView label;
    public final ImageView icon;

    public CustomThemeTab(View indicator, View contentView, TextView label, ImageView icon) {
        this.indicator = indicator;
        this.contentView = contentView;
        this.label = label;
        this.icon = icon;
    }

    public void deselect() {
        contentView.setVisibility(View.GONE);
        indicator.setVisibility(View.INVISIBLE);
        label.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
    }
}
