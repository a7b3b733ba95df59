package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.model.app.Theme;
import com.bumptech.glide.Glide;
import com.ikeyboard.theme.petal.R;

/**
 * A theme card: preview image, title and an action button.
 */
public class SingleThemeView extends LinearLayout {

    public interface OnActionClickListener {
        void onActionClick(View view);
    }

    protected RatioImageView imageView;
    protected TextView titleView;
    protected ImageView actionView;

    public SingleThemeView(Context context) {
        this(context, null);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.single_theme_view, this, true);
        imageView = (RatioImageView) findViewById(R.id.theme_image);
        titleView = (TextView) findViewById(R.id.theme_title);
        actionView = (ImageView) findViewById(R.id.theme_action);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setImage(String url) {
        Glide.with(getContext()).load(url).placeholder(R.drawable.theme_image_placeholder).into(imageView);
    }

    public void setTheme(Theme theme) {
        setTitle(theme.name);
        setImage(theme.preview);
    }

    public void setOnActionClickListener(final OnActionClickListener listener) {
        actionView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(v);
            }
        });
    }
}
