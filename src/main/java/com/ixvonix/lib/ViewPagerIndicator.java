/*
 * Contract for page indicators that follow a ViewPager, attached with a page count and receiving
 * its page-change callbacks.
 */
package com.ixvonix.lib;

import android.support.v4.view.ViewPager;

public interface ViewPagerIndicator extends ViewPager.OnPageChangeListener {
    void attach(ViewPager viewPager, int pageCount);

    void detach();

    void setViewPager(ViewPager viewPager);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
