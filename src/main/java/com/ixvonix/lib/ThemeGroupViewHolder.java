package com.ixvonix.lib;

import android.view.View;
import android.widget.TextView;

import com.bralerix.widget.ExpandableItemIndicator;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ikeyboard.theme.petal.R;

/**
 * Header row of a local theme group: its title and the expand arrow.
 */
public class ThemeGroupViewHolder extends AbstractExpandableItemViewHolder {
    public TextView titleText;
    public ExpandableItemIndicator indicator;

    public ThemeGroupViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.group_title);
        indicator = (ExpandableItemIndicator) itemView.findViewById(R.id.group_indicator);
    }
}
