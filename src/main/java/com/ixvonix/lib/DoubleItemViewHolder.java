/*
 * Shows two items side by side in one list row. The factories inflate the two-item layout, and the
 * constructor finds the left and right item views. bind fills them from the entry's first two
 * items and sends each tap to the base holder's dispatchItemClick with the tapped item.
 */
package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.LayoutItemEntry;
import com.bralerix.model.app.Item;
import com.bralerix.widget.SingleThemeView;

public class DoubleItemViewHolder extends LayoutItemViewHolder {

    public interface DoubleItemClickListener {
        void onItemClick(View view, Item item);
    }

    public static final int DOUBLE_LAYOUT = R.layout.home_item_double;
    SingleThemeView leftItem;
    SingleThemeView rightItem;

    public static View createDoubleView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return layoutInflater.inflate(DOUBLE_LAYOUT, parent, false);
    }

    public static DoubleItemViewHolder createDoubleViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = createDoubleView(layoutInflater, parent, viewType);
        return new DoubleItemViewHolder(view);
    }

    public DoubleItemViewHolder(View itemView) {
        super(itemView);
        leftItem = (SingleThemeView) itemView.findViewById(R.id.left_item);
        rightItem = (SingleThemeView) itemView.findViewById(R.id.right_item);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        // A null entry leaves both views as they were, still showing whatever a recycled holder
        // last bound.
        if (entry != null) {
            final Item leftInfo = (Item) entry.getItems().get(0);
            leftItem.setTitle(leftInfo.name);
            leftItem.setImage(leftInfo.image);
            leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(v, entry, leftInfo);
                }
            });
            // With fewer than two items the right view is hidden with INVISIBLE rather than GONE,
            // so it still takes its space in the layout; items past the second are never shown,
            // e.g. a size of 1 hides the right view and a size of 3 drops the third item.
            if (entry.getItems().size() < 2) {
                rightItem.setVisibility(View.INVISIBLE);
            } else {
                // This is set back to VISIBLE on each bind because a recycled holder may have
                // hidden it for a one-item entry.
                rightItem.setVisibility(View.VISIBLE);
                final Item rightInfo = (Item) entry.getItems().get(1);
                rightItem.setTitle(rightInfo.name);
                rightItem.setImage(rightInfo.image);
                rightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemClick(v, entry, rightInfo);
                    }
                });
            }
        }
    }
}
