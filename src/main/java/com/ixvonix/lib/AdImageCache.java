package com.ixvonix.lib;

import android.graphics.Bitmap;

/**
 * 图片缓存
 */
public class AdImageCache {

    /**
     * 封面图
     */
    public static Bitmap coverBitmap = null;

    /**
     * 小图标
     */
    public static Bitmap iconBitmap = null;

    public static String cachedTitle = "";
    public static String cachedDesc = "";
    public static String cachedSubtitle = "";

    public static void clear() {
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }

        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }

        cachedTitle = "";
        cachedDesc = "";
        cachedSubtitle = "";
    }

}
