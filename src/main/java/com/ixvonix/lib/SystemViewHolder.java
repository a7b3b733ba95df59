package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

/**
 * A card showing sample emoji as text, for the system emoji style.
 */
public class SystemViewHolder extends BaseViewHolder {
    public final TextView textView;

    public SystemViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text_view);
        textView.setVisibility(View.VISIBLE);
    }

    public static SystemViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new SystemViewHolder(inflater.inflate(R.layout.menu_popup_item, parent, false));
    }
}
