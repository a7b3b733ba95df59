package com.ixvonix.lib;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

/**
 * A card of the menu's quick theme and emoji style lists: its check mark, title and click area.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final AppCompatRadioButton checkBox;
    public final TextView titleView;
    public final View clickView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        checkBox = (AppCompatRadioButton) itemView.findViewById(R.id.check_box);
        titleView = (TextView) itemView.findViewById(R.id.title_view);
        clickView = itemView.findViewById(R.id.click_view);
    }
}
