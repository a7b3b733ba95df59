package com.ixvonix.lib;

import android.animation.TimeInterpolator;

/**
 * TimeInterpolator that moves in a wave
 */
public class WaveInterpolator implements TimeInterpolator {

    /**
     * @param input a value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return the interpolated value for the given input
     */
    @Override
    public float getInterpolation(float input) {
        int mCntOfWave = 6;

        float mWidthStartTag = 1f / 3f;
        float mSpaceWidth = 1f / 3f;
        float mWidthEndTag = 1 - mWidthStartTag;

        // Time runs from 0 to 6. Over [0, 2) the value rises from 0 to 1 along a sine: 0 at time
        // 0, 0.5 at 1, near 1 at 2.
        float time = input * mCntOfWave;
        if (time >= 0 && time < ((1 - mWidthEndTag) * mCntOfWave)) {
            float xOffset = (mCntOfWave * mSpaceWidth) / 2;
            double sin = Math.sin(Math.PI / (mCntOfWave * mSpaceWidth) * (time - xOffset - 0));
            return (float) (0.5 + 0.5 * sin);
        } else if (time >= ((1 - mWidthEndTag) * mCntOfWave) && time < mCntOfWave) {
            float xOffset = (3 - mWidthStartTag) * mCntOfWave / 2;
            double sin = Math.sin(Math.PI / (mWidthEndTag * mCntOfWave)
                    * (time - xOffset - 0));
            return (float) Math.pow(0.5 + 0.5 * sin, 2);
        }
        return 0;
    }
}
