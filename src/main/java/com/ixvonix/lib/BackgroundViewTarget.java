/*
 * Glide target that sends every load stage to a view's background rather than an image: the
 * placeholder on start and on clear, the error drawable on failure, and the result on success.
 * Subclasses decide in setResource how a resource becomes a background.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public abstract class BackgroundViewTarget<Z> extends ViewTarget<View, Z> implements GlideAnimation.ViewAdapter {

    public BackgroundViewTarget(View view) {
        super(view);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getBackground();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setBackground(drawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // animate returns false when it did not apply the resource itself, so setResource runs in
        // that case or when no animation is given.
        if (glideAnimation == null || !glideAnimation.animate(resource, this)) {
            setResource(resource);
        }
    }

    public abstract void setResource(Z resource);

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        view.setBackground(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        view.setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        view.setBackground(errorDrawable);
    }
}
