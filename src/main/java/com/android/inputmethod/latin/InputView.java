package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of the input method's view (layout keyboard_input_view): the keyboard container with
 * the suggestion strip, the keyboard and the one-handed bars, at the bottom of the window.
 */
public final class InputView extends LinearLayout {
    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
