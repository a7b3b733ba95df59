package com.bralerix.plugins.ads.provider;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad provider of the theme detail screen: ad services are not rebuilt here, so
 * every request goes unfilled and the ad view stays empty.
 */
public class AdProvider {
    private String adUnitId;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void prepare() {
    }

    /** The view the ad would fill; no ad ever arrives, so it stays empty. */
    public View createAdView(Context context, String slot, String tag) {
        return new FrameLayout(context);
    }

    public void refresh() {
    }

    public void destroy() {
    }
}
