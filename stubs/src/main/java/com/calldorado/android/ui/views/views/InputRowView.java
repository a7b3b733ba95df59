// Stand-in for the Calldorado caller-ID SDK's InputRowView (the SDK can't be had): a labelled text field
// (the field has id 3534 inside the row), marked when a required one is left empty.
package com.calldorado.android.ui.views.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputRowView extends LinearLayout {
    private final TextView labelView;

    public InputRowView(Context context, String label, int id, int inputType, boolean required) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        labelView.setTextColor(Color.DKGRAY);
        labelView.setText(required ? label + " *" : label);
        addView(labelView);
        CEditText editText = new CEditText(context);
        editText.setId(3534);
        editText.setInputType(inputType);
        addView(editText);
    }

    public void showError() {
        labelView.setTextColor(Color.RED);
    }

    public void clearError() {
        labelView.setTextColor(Color.DKGRAY);
    }
}
