/*
 * Shows a single-image banner card in a list. The static factories inflate the banner layout
 * without attaching it to the parent. bind loads the entry's first item image with Glide and
 * routes taps to the listener held by the base holder.
 */
package com.ixvonix.lib;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.petal.R;
import com.bralerix.model.LayoutItemEntry;
import com.bralerix.model.app.Item;

public class BannerViewHolder extends LayoutItemViewHolder {

    public static final int BANNER_LAYOUT = R.layout.home_item_banner;
    private AppCompatImageView imageView;
    private CardView cardView;

    public static View createBannerView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return layoutInflater.inflate(BANNER_LAYOUT, parent, false);
    }

    public static BannerViewHolder createBannerViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = createBannerView(layoutInflater, parent, viewType);
        return new BannerViewHolder(view);
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        // The item view's root is cast straight to CardView, so the banner layout's root has to be
        // one.
        cardView = (CardView) itemView;
        imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        // Only the first item of the entry is shown, and an entry with no items makes get(0)
        // throw.
        final Item info = (Item) entry.getItems().get(0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(v, entry, info);
            }
        });
        Glide.with(itemView.getContext())
                .load(info.image)
                .centerCrop()
                .error(R.color.default_gray)
                .into(imageView);

        // A tap on the image reports the item through dispatchItemClick, while a tap elsewhere on
        // the card reports only the entry through dispatchClick.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(v, entry);
            }
        });
    }
}
