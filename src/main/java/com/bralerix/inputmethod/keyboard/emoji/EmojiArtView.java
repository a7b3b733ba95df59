/*
 * Backs the art tab of the emoji panel. setupViews() asks the shared data loader to load from this
 * view's resources, copies its block ids and item map into fields, then builds a pager adapter
 * over this view and binds the tab indicator to the pager. onShow() reattaches that adapter and
 * restores the saved tab, and onHide() detaches it. Page selection is recorded in currentPage, and
 * a garbage collection is requested each time a page scroll comes to rest.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.List;

public class EmojiArtView extends EmojiUnicodeBaseView implements ViewPager.OnPageChangeListener {
    private static final String TAG3 = EmojiArtView.class.getSimpleName();
    private static final int[] tabIcons = {2130838152, 2130838158, 2130838164, 2130838170};
    private static final int[] tabIconsPressed = {2130838151, 2130838157, 2130838163, 2130838169};
    static final int[] tabIconsDark = {2130838153, 2130838159, 2130838165, 2130838171};
    static final int[] tabIconsLight = {2130838155, 2130838161, 2130838167, 2130838173};
    int[] blockIds;
    EmojiArtHelper helper;
    /**
     * Starts empty and is replaced by the loader's map in setupViews().
     */
    HashMap<String, List<String>> itemMap = new HashMap<>();
    int pageCount;
    private String packageName = "com.ixlefen.coolkeyboard.emojipuzzle";
    private final String resourcesKey = "resources";
    private final String puzzleRowKey = "EmojiPuzzleRow";
    private final String blockKey = "EmojiBlock";
    private final String itemKey = "EmojiItem";
    private AbsListView.OnScrollListener artScrollListener = new EmojiArtScrollListener(this);

    public EmojiArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        // load() is called before the getters below, with this view's resources.
        EmojiArtDataLoader.getInstance().load(this.context.getResources());
        this.blockIds = EmojiArtDataLoader.getInstance().getBlockIds();
        this.itemMap = EmojiArtDataLoader.getInstance().getItemMap();
        // Created after blockIds and itemMap are set, because the adapter is given this view.
        this.pagerAdapter = new EmojiArtPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The indicator is bound to the pager first, then this view becomes its page listener, so
        // tab changes reach onPageSelected().
        this.tabIndicator.setViewPager(this.viewPager);
        this.tabIndicator.setOnPageChangeListener(this);
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (this.viewPager != null && this.pagerAdapter != null) {
            // Setting the adapter again rebuilds the pages that onHide() dropped by clearing it.
            this.viewPager.setAdapter(this.pagerAdapter);
        }
        // Restores the tab that onPageSelected() recorded before the panel was hidden.
        this.tabIndicator.setCurrentItem(this.currentPage);
    }

    @Override
    public final void onHide() {
        if (!(this.pagerAdapter == null || this.viewPager == null)) {
            // Clearing the adapter while hidden lets the pager release its page views until
            // onShow() sets it again.
            this.viewPager.setAdapter(null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item instead of the position argument, so currentPage always
        // matches what the pager reports.
        this.currentPage = this.viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == 0) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE, so collection is requested once per settled
            // swipe, not on every scroll frame.
            System.gc();
        }
    }
}
