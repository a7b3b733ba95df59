/*
 * Holds the views of one emoji-pack card and binds an Emoji to them. The title is set at once, and
 * a progress bar shows while Glide loads the preview image. Glide's request listener hides the bar
 * when the load succeeds or fails.
 */
package com.ixvonix.lib;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Emoji;
import com.bralerix.widget.RatioImageView;

public class EmojiViewHolder extends RecyclerView.ViewHolder {
    public RatioImageView imageView;
    public AppCompatTextView titleText;
    public AppCompatImageView actionButton;
    public ProgressBar progressBar;
    public View container;

    public EmojiViewHolder(View itemView) {
        super(itemView);
        // The container id comes from the support design library's R class rather than the app's,
        // so the layout must use that id for this lookup to find it.
        container = itemView.findViewById(android.support.design.R.id.container);
        imageView = (RatioImageView) itemView.findViewById(R.id.image_view);
        titleText = (AppCompatTextView) itemView.findViewById(R.id.text_title);
        actionButton = (AppCompatImageView) itemView.findViewById(R.id.button_action);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }

    public void bindEmoji(Emoji emoji) {
        titleText.setText(emoji.name);
        // The bar is made visible on every bind so that a recycled holder shows it again for the
        // new load.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(imageView.getContext())
                .load(emoji.preview)
                .error(R.color.default_gray)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide go on with its normal
                        // handling, so the error color or the loaded image is still set on the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }
}
