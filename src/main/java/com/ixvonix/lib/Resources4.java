package com.ixvonix.lib;

import com.ikeyboard.theme.petal.R;

/**
 * The app's resources under the names the ad views use.
 */
public final class Resources4 {
    public static final class Layout {
        public static final int splash_view = R.layout.splash_view;
        public static final int activity_admob_brand_interstitial_acitivity = R.layout.activity_admob_brand_interstitial_acitivity;
    }

    public static final class Id {
        public static final int iv_keyboard_logo = R.id.iv_keyboard_logo;
        public static final int iv_loading = R.id.iv_loading;
        public static final int tv_status = R.id.tv_status;
        public static final int pb_loading = R.id.pb_loading;
        public static final int tv_progress = R.id.tv_progress;
        public static final int brand = R.id.brand;
        public static final int brand_name = R.id.brand_name;
        public static final int brand_icon = R.id.brand_icon;
        public static final int ad_container = R.id.ad_container;
        public static final int nativeAdSkip = R.id.nativeAdSkip;
    }

    public static final class Drawable {
        public static final int loading1 = R.drawable.loading1;
        public static final int loading2 = R.drawable.loading2;
        public static final int loading3 = R.drawable.loading3;
        public static final int loading4 = R.drawable.loading4;
        public static final int loading5 = R.drawable.loading5;
    }

    public static final class Strings {
        public static final int out_of_network = R.string.out_of_network;
        public static final int splash_progress = R.string.splash_progress;
        public static final int check_progress_2 = R.string.check_progress_2;
        public static final int check_progress_3 = R.string.check_progress_3;
    }

    public static final class Animations {
        public static final int mc_screen_fade_in = R.anim.mc_screen_fade_in;
        public static final int mc_screen_fade_out = R.anim.mc_screen_fade_out;
    }

    public static final class styleable {
        public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
        public static final int RatioFrameLayout_layout_ratio = R.styleable.RatioFrameLayout_layout_ratio;
    }
}
