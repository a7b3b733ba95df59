/*
 * Inflates a RatioImageView banner and hands it to bindView as both arguments. It then starts a
 * Glide bitmap load of imageUrl into the view, with the final transformed image cached on disk and
 * a listener from ImeGlideModule.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ikeyboard.theme.petal.R;
import com.bralerix.glide.ImeGlideModule;
import com.bralerix.widget.RatioImageView;

public class ThemeBannerItem extends BaseBannerItem {
    private String imageUrl;
    public ThemeBannerItem(Context context){
        super(context);
    }

    /**
     * Set this before createView, since the URL is read only when the load starts.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public View createView() {
        RatioImageView v = (RatioImageView)LayoutInflater.from(getContext())
                .inflate(R.layout.recommend_theme_banner_item, null);
        bindView(v, v);
        Glide.with(v.getContext())
                .load(imageUrl)
                .asBitmap()
                .listener(new ImeGlideModule.ImageRequestListener<>())
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(v);
        return v;
    }
}
