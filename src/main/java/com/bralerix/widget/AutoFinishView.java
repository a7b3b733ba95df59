/*
 * Finishes the given activity with its exit transition when this layout grows taller, such as when
 * a soft keyboard closes. Nothing happens until setActivityRef has been called.
 */
package com.bralerix.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 当视图高度变大（如键盘收起）时，以过渡动画结束 Activity.
 */
public class AutoFinishView extends RelativeLayout {
    /**
     * Held weakly, so this view alone does not keep the activity reachable. It stays null until
     * setActivityRef is called.
     */
    private WeakReference<AppCompatActivity> activityRef = null;

    public AutoFinishView(Context context) {
        super(context);
    }

    public AutoFinishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFinishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivityRef(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both heights must be positive, so the first layout from height 0 never finishes the
        // activity. Only growth counts: 1200 to 1800 finishes, while 1800 to 1200 does nothing.
        if (h > 0 && oldh > 0 && h > oldh && activityRef != null && activityRef.get() != null) {
            activityRef.get().supportFinishAfterTransition();
        }
    }
}
