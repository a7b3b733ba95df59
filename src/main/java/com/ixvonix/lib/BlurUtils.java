/*
 * Makes a smaller copy of a bitmap before it is blurred, scaling each side by 2 divided by the
 * ratio, so a ratio of 8 gives a quarter-size copy; a recycled bitmap gives null.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

public class BlurUtils {

    public static Bitmap downscaleForBlur(@NonNull Context context, @NonNull Bitmap bitmap, @FloatRange(from = 1, to = 25) float scaleRatio) {
        if (bitmap.isRecycled()) return null;
        return ImageUtils.scaleBitmap(bitmap, 2f / scaleRatio, 2f / scaleRatio);
    }


}
