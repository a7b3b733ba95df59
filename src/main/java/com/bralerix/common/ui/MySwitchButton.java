/*
 * A View that implements OnClickListener, but its onDraw and onClick bodies are empty, so it draws
 * nothing and onClick has no effect.
 */
package com.bralerix.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MySwitchButton extends View implements View.OnClickListener {

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    public void onClick(View v) {
    }

}
