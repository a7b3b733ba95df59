/*
 * Panel whose content is the theme popup's view, built for the running LatinIME each time the
 * panel is shown.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;

public class KeyboardPanel extends AnimatedPanel {

    @Override
    protected View buildView(Context context) {
        return ThemePopup.create(context, LatinIME.instance).getView();
    }
}
