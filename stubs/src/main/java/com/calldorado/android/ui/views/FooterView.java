// Stand-in for the Calldorado caller-ID SDK's FooterView (the SDK can't be had): a message along the bottom
// of the screen, until it is stopped.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class FooterView extends TextView {
    public FooterView(Context context, String message) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(message);
    }

    public void stop() {
        setText(null);
    }
}
