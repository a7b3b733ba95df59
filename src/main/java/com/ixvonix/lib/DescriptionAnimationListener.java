/*
 * Four callbacks marking the start and end of collapsing and expanding, each given the slider
 * layout view.
 */
package com.ixvonix.lib;

import android.view.View;

public interface DescriptionAnimationListener {
    void onCollapseStart(View sliderLayout);
    void onCollapseEnd(View sliderLayout);
    void onExpandStart(View sliderLayout);
    void onExpandEnd(View sliderLayout);
}
