/*
 * Expand/collapse arrow without animation. It inflates the indicator layout into the host view and
 * shows the less or more arrow for the target state.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.bralerix.widget.ExpandableItemIndicator;

public class SimpleExpandIndicator extends ExpandableItemIndicator.Impl {

    private AppCompatImageView imageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator view) {
        View content = LayoutInflater
                .from(context)
                .inflate(R.layout.widget_expandable_item_indicator, view, true);
        imageView = (AppCompatImageView) content.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean targetState, boolean animate) {
        // The animate flag is ignored, and the arrow switches at once to the drawable for the
        // target state.
        int resId = targetState ? R.drawable.ic_expand_less_vector : R.drawable.ic_expand_more_vector;
        imageView.setImageResource(resId);
    }
}
