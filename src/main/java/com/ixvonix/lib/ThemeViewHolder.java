package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bralerix.model.app.Theme;
import com.bralerix.widget.SingleThemeView;

/**
 * A row of ThemeAdapter: one theme card.
 */
public class ThemeViewHolder extends RecyclerView.ViewHolder {
    public final SingleThemeView themeView;

    private ThemeViewHolder(SingleThemeView themeView) {
        super(themeView);
        this.themeView = themeView;
    }

    public static ThemeViewHolder create(LayoutInflater inflater, ViewGroup parent, int viewType) {
        SingleThemeView view = new SingleThemeView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ThemeViewHolder(view);
    }

    public void bind(Theme theme) {
        themeView.setTheme(theme);
    }
}
