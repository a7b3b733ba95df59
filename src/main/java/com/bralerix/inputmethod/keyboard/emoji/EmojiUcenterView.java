/*
 * Runs a pager-based page whose adapter is built around a static cache shared by all instances.
 * The current page is mirrored into the static selectedPage, which getSelectedPage() exposes.
 * onShow() reattaches the adapter and restores the tab without calling the base onShow(), so the
 * visible flag and analytics event are not updated here. onHide() detaches the adapter and clears
 * loaded. When the window stops being visible, the adapter is asked to release its resources.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bralerix.plugins.core.ui.PluginView;

public final class EmojiUcenterView extends EmojiUnicodeBaseView implements ViewPager.OnPageChangeListener {
    static final String TAG4 = EmojiUcenterView.class.getSimpleName();
    /**
     * Static, so every instance shares and overwrites one selected page.
     */
    static int selectedPage = 0;
    /**
     * The same cache object is passed to every adapter created in setupViews().
     */
    static UcenterCache sharedCache = null;
    private UcenterPagerAdapter pagerAdapter2;
    PluginView pluginView;
    private int pendingPage = 0;
    private boolean loaded = false;

    public EmojiUcenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 2130772208);
    }

    public EmojiUcenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static int getSelectedPage() {
        return selectedPage;
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        this.pagerAdapter2 = new UcenterPagerAdapter(this, sharedCache);
        this.viewPager.setAdapter(this.pagerAdapter2);
        this.tabIndicator.setViewPager(this.viewPager);
        this.tabIndicator.setOnPageChangeListener(this);
        // The pager gets its own listener in addition to this view, which listens through the
        // indicator.
        this.viewPager.setOnPageChangeListener(new UcenterPageChangeListener(this));
    }

    @Override
    public final void onShow() {
        // The off-screen page limit and adapter are reapplied each time the page is shown, since
        // onHide() clears the adapter.
        this.viewPager.setOffscreenPageLimit(-1);
        this.viewPager.setAdapter(this.pagerAdapter2);
        this.tabIndicator.setCurrentItem(this.currentPage);
    }

    @Override
    public final void onHide() {
        // Reset on hide.
        this.loaded = false;
        this.viewPager.setAdapter(null);
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.currentPage = this.viewPager.getCurrentItem();
        // Keeps the static copy in step with this instance's currentPage.
        selectedPage = this.currentPage;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        if (i == 0) {
            System.gc();
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than 0 (View.VISIBLE) releases the adapter; the null check covers
        // calls that come before setupViews().
        if (visibility != 0 && this.pagerAdapter2 != null) {
            this.pagerAdapter2.release();
        }
    }
}
