package com.bralerix.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvonix.lib.LollipopExpandIndicator;
import com.ixvonix.lib.SimpleExpandIndicator;

/**
 * The arrow of an expandable group: animated from Lollipop on, plain before.
 */
public class ExpandableItemIndicator extends FrameLayout {

    public static abstract class Impl {
        public abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator view);

        public abstract void setExpandedState(boolean targetState, boolean animate);
    }

    private Impl impl;

    public ExpandableItemIndicator(Context context) {
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new LollipopExpandIndicator() : new SimpleExpandIndicator();
        impl.onInit(context, attrs, defStyleAttr, this);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        impl.setExpandedState(isExpanded, animate);
    }
}
