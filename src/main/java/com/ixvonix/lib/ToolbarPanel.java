/*
 * Panel built from an EmojiPopup; the popup is kept in a field so onHide can release it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;

public class ToolbarPanel extends AnimatedPanel {

    protected EmojiPopup toolbar;

    @Override
    protected View buildView(Context context) {
        toolbar = EmojiPopup.create(context);
        return toolbar.getView();
    }

    @Override
    public void onHide() {
        // toolbar is null only if the view was never built; otherwise the popup is released
        // whenever the panel hides.
        if (toolbar != null) {
            toolbar.release();
        }
    }
}
