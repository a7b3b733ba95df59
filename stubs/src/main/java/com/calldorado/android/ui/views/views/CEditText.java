// Stand-in for the Calldorado caller-ID SDK's CEditText (the SDK can't be had): a plain text field.
package com.calldorado.android.ui.views.views;

import android.content.Context;
import android.widget.EditText;

public class CEditText extends EditText {
    public CEditText(Context context) {
        super(context);
    }
}
