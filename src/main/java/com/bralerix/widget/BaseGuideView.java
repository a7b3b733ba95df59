/*
 * Base for overlay guides that inflate a subclass layout into themselves. A tap on that layout
 * removes the guide from its parent and then notifies an optional callback. Every constructor
 * calls initView, so getLayoutId runs while the superclass is still being built, before any
 * subclass field initializer; it can rely on no subclass field.
 */
package com.bralerix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class BaseGuideView extends RelativeLayout {

    protected View inflatedView;

    private OnClickCallback onClickCallback;

    public BaseGuideView(Context context) {
        super(context);
        initView(context);
    }

    public BaseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public abstract int getLayoutId();

    protected void initView(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With this view as root, inflate attaches the layout as children and returns the root. So
        // inflatedView is this view itself, and the click listener below covers the whole guide.
        inflatedView = layoutInflater.inflate(getLayoutId(), this);

        // Removal comes before the callback, so the callback runs with the guide already detached
        // from its parent.
        inflatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(BaseGuideView.this);
                if (onClickCallback != null) {
                    onClickCallback.onGuideClicked();
                }
            }
        });
    }

    /**
     * Read only at click time, so it may be set or replaced at any point before the tap; null
     * means no notification.
     */
    public void setOnClickCallback(OnClickCallback callback) {
        onClickCallback = callback;
    }

    public interface OnClickCallback {

        void onGuideClicked();
    }
}
