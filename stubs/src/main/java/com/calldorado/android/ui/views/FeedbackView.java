// Stand-in for the Calldorado caller-ID SDK's FeedbackView (the SDK can't be had): a feedback button that
// tells the listener when it is tapped.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import core.StringTable;

public class FeedbackView extends LinearLayout {
    public FeedbackView(Context context, boolean hasAddress, boolean showEndCallButton, View.OnClickListener listener) {
        super(context);
        Button submit = new Button(context);
        submit.setText(StringTable.getInstance().submitButtonText);
        submit.setOnClickListener(listener);
        addView(submit);
    }
}
