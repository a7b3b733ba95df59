/*
 * Shows a loaded Bitmap as a view's background by wrapping it in a BitmapDrawable built from the
 * given Context's resources, holding that Context only weakly.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class BackgroundBitmapTarget extends BackgroundViewTarget<Bitmap> {

    private WeakReference<Context> contextRef;

    public BackgroundBitmapTarget(Context context, View view) {
        this(view);
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        this.contextRef = new WeakReference<>(context);
    }

    public BackgroundBitmapTarget(View view) {
        super(view);
    }

    @Override
    public void setResource(Bitmap resource) {
        // When the view-only constructor was used, contextRef stays null and bitmaps arriving here
        // are dropped; they are also dropped once the Context has been collected.
        if (contextRef == null) return;

        Context context = contextRef.get();
        if (context == null) return;

        view.setBackground(new BitmapDrawable(context.getResources(), resource));
    }
}
