package com.ixvonix.lib;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.petal.R;

/**
 * A card showing a preview image, with a loading spinner and a badge for recommendations.
 */
public class ItemViewHolder extends BaseViewHolder {
    public final AppCompatImageView iconView;
    public final AppCompatImageView badgeView;
    public final View loadingView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.icon);
        badgeView = (AppCompatImageView) itemView.findViewById(R.id.badge_view);
        loadingView = itemView.findViewById(R.id.loading_view);
    }

    public static ItemViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.menu_popup_item, parent, false));
    }
}
