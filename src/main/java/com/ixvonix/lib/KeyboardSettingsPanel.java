/*
 * Panel showing the keyboard selector view; an analytics event is logged each time that view is
 * built, that is, on every show.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;

public class KeyboardSettingsPanel extends AnimatedPanel {

    @Override
    protected View buildView(Context context) {
        ViewWrapper keyboardSelector = KeyboardPopupSelector.create(context);
        AnalyticsLogger.logEvent(context, "keyboard_menu_setting", "selector", "item");
        return keyboardSelector.getView();
    }
}
