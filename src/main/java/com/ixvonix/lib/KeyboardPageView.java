package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of a container layout (the emoji and emoticon pages): prepared once, shown and hidden as
 * its tab is picked, with its state kept across the switches.
 */
public abstract class KeyboardPageView extends FrameLayout {
    public KeyboardPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void prepare();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void saveState(Bundle state);

    public abstract void restoreState(Bundle state);

    public abstract void setKeyboardActionListener(KeyboardActionHandler listener);
}
