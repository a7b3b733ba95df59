/*
 * Creates and updates margin layout params so a content view can be given a size and placed by its
 * left and top margins.
 */
package com.ixvonix.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 根据不同ViewGroup构建LayoutParams工具类
 *
 */
public final class LayoutParamsUtils {

    private LayoutParamsUtils() {
        //do nothing
    }

    public static ViewGroup.MarginLayoutParams createLayoutParams(final ViewGroup placer, int targetWidth, int targetHeight) {
        // 根据不同基类构建不同LayoutParams进行填充
        ViewGroup.MarginLayoutParams params;
        // Each parent type needs its own params subclass. instanceof is false for null, so a null
        // placer reaches the else branch and gets a NullPointerException before getClass is
        // called, while any other parent type gets IllegalArgumentException.
        if (placer instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(targetWidth, targetHeight);
        } else if (placer instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
        } else {
            if (placer == null) {
                throw new NullPointerException("placer is null");
            }
            throw new IllegalArgumentException(
                    "placer is neither FrameLayout nor RelativeLayout: " + placer.getClass().getName());
        }
        return params;
    }

    public static void applyLayoutParams(View convertView, int leftSide, int topSide, int targetWidth, int targetHeight) {
        // 设置内容View的尺寸和左上边距
        final ViewGroup.LayoutParams params = convertView.getLayoutParams();

        // Params that are absent or lack margins are left untouched; otherwise the right and
        // bottom margins are reset to 0.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.width = targetWidth;
            marginParams.height = targetHeight;
            marginParams.setMargins(leftSide, topSide, 0, 0);
        }
    }
}
