/*
 * Holds one root view, made clickable but not focusable, so it consumes taps without taking input
 * focus.
 */
package com.ixvonix.lib;

import android.view.View;

public class ViewWrapper {

    private final View view;

    public ViewWrapper(final View root) {
        view = root;
        view.setClickable(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    public View getView() {
        return view;
    }
}
