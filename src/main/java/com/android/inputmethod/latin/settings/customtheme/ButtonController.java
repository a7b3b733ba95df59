package com.android.inputmethod.latin.settings.customtheme;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.bralerix.model.CustomTheme2;
import com.ikeyboard.theme.petal.R;

/**
 * The button tab: outlined (style 0) or filled keys, and how strongly the key shapes show.
 */
public class ButtonController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    final Activity activity;
    final CustomTheme2 theme;
    final OnThemeChangedListener listener;
    final View contentView;

    public ButtonController(Activity activity, CustomTheme2 theme, OnThemeChangedListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.listener = listener;
        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_theme_tab_button, null);
        contentView.findViewById(R.id.button_style_outline).setOnClickListener(this);
        contentView.findViewById(R.id.button_style_filled).setOnClickListener(this);
        SeekBar opacity = (SeekBar) contentView.findViewById(R.id.button_opacity);
        opacity.setMax(255);
        opacity.setProgress(theme.keyBorderOpacity);
        opacity.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        theme.buttonStyle = v.getId() == R.id.button_style_outline ? 0 : 1;
        listener.onThemeChanged(theme, ResetType.BUTTON);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            theme.keyBorderOpacity = progress;
            listener.onThemeChanged(theme, ResetType.KEY_STYLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
