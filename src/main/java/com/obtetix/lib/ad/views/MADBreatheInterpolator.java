/*
 * Maps animation progress to a pulse that rises from 0 to 1 over the first third and falls back to
 * 0, along a squared sine, over the rest.
 */
package com.obtetix.lib.ad.views;

import android.animation.TimeInterpolator;

public class MADBreatheInterpolator implements TimeInterpolator {
    /**
     * 输入比例的放大倍数
     */
    private final float FRE = 6;
    /**
     * 收缩运动占比
     */
    private float mShrinkRatio = 1 / 3f;
    /**
     * 扩充运动占比
     */
    private float mExpandRatio = 1 - mShrinkRatio;


    @Override
    public float getInterpolation(float input) {
        float value = 0;
        // Progress is scaled to [0, 6). Below 2, the value is 0.5 + 0.5·sin(π(x−1)/2), which gives
        // 0, 0.5 and 1 at x = 0, 1 and 2. From 2 to 6 it is (0.5 + 0.5·sin(π(x−8)/4))², which
        // gives 1, 0.25 and 0 at x = 2, 4 and 6.
        input *= FRE; // 获取所有行程
        if (input >= 0 && input < (1 - mExpandRatio) * FRE) {
            // 绘制收缩部分
            value = (float) (0.5 + 0.5 * Math.sin(Math.PI
                    * (input - mShrinkRatio * FRE / 2 - 0) / (mShrinkRatio * FRE)));
        } else if (input >= (1 - mExpandRatio) * FRE && input < FRE) {
            // 绘制扩张部分
            value = (float) Math.pow(
                    (0.5 + 0.5 * Math.sin(Math.PI
                            * (input - (3 - mShrinkRatio) * FRE / 2 - 0)
                            / (mExpandRatio * FRE))), 2);
        }
        // Input outside [0, 1), including the final 1.0, returns 0, so a scale animation ends back
        // at its start value.
        return value;
    }
}
