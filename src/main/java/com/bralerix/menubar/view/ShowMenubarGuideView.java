package com.bralerix.menubar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

/**
 * The first menubar guide, laid over the keyboard until the next time the menubar shows.
 */
public class ShowMenubarGuideView extends TextView {
    public ShowMenubarGuideView(Context context) {
        super(context);
        setText(R.string.menubar_guide_text);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC000000);
    }
}
