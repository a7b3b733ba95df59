package com.bralerix.cropimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws a view into a bitmap and shows it in an image view.
 */
public class ViewCapture {

    public static void capture(View view, ImageView imageView) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        imageView.setImageBitmap(bitmap);
    }
}
