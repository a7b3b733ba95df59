package com.ixvonix.lib;

import com.ikeyboard.theme.petal.R;

/**
 * The app's resources under the names the ad views use.
 */
public final class Resources4 {
    public static final class styleable {
        public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
        public static final int RatioFrameLayout_layout_ratio = R.styleable.RatioFrameLayout_layout_ratio;
    }
}
