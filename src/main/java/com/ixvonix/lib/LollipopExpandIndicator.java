/*
 * Expand/collapse arrow for API 21 and up. It inflates the shared indicator layout into the host
 * view and keeps its image view. When asked to animate, it swaps in a transition drawable and
 * starts it; otherwise it shows the static arrow for the target state.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.bralerix.widget.ExpandableItemIndicator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopExpandIndicator extends ExpandableItemIndicator.Impl {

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
        if (animate) {

            // Expanding plays the more-to-less transition and collapsing the reverse.
            int resId = targetState ? R.drawable.ic_expand_more_to_expand_less : R.drawable.ic_expand_less_to_expand_more;
            // Both transition drawables must implement Animatable, or the cast on the next line
            // throws.
            imageView.setImageResource(resId);
            ((Animatable) imageView.getDrawable()).start();
        } else {
            int resId = targetState ? R.drawable.ic_expand_less_vector : R.drawable.ic_expand_more_vector;
            imageView.setImageResource(resId);
        }
    }
}
