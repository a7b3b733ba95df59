/*
 * Emoji palette for the keyboard: a ViewPager with one grid page per emoji category, and a tab
 * indicator kept in step with it. onShow reads settings and the column count, attaches both
 * adapters and calls refreshCategories, which waits for EmojiManager to finish loading and then
 * fills pages and tabs; onHide detaches them and logs how long the palette stayed open.
 * currentPosition is shared by the pager callbacks, the tab callbacks and the click listener, and
 * pendingData marks when the pager holds the single page passed to showEmojiList instead of the
 * categories. Emoji clicks go through shouldInterceptClick for timing events and through
 * EmojiClickListener, which refreshes page 0.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.MainThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.AppInstallChecker;
import com.ixvonix.lib.CategoryItem;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.EmojiAdapter;
import com.ixvonix.lib.EmojiCategoryAdapter;
import com.ixvonix.lib.EmojiClickHandler;
import com.ixvonix.lib.EmojiKey;
import com.ixvonix.lib.EmojiManager;
import com.ixvonix.lib.EventReporter;
import com.ixvonix.lib.KeyboardActionHandler;
import com.ixvonix.lib.KeyboardActionListener;
import com.ixvonix.lib.KeyboardSwitcher;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.views.FunBaseView;
import com.bralerix.viewpagerindicator.RecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends FunBaseView implements ViewPager.OnPageChangeListener, View.OnClickListener,
        EmojiManager.OnLoadListener, EmojiManager.OnUpdateListener, EmojiAdapter.EmojiClickFilter, RecyclerViewIndicator.ItemSelectionListener {

    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private RecyclerViewIndicator indicator;
    private EmojiCategoryAdapter tabAdapter;

    /**
     * Built once in setKeyboardActionListener and handed to every page in instantiateItem, so the
     * keyboard listener must be set before any page is created.
     */
    private EmojiClickHandler emojiListener;
    private int columnCount;

    /**
     * Reset by every refreshCategories; the first-click delay is measured from this time.
     */
    private long sessionStartTime;
    /**
     * Set in onShow; onHide logs the time elapsed since then as the stay time.
     */
    private long stayStartTime;
    /**
     * Zero until the first click after a refresh, so first_emoji_time is logged once per refresh.
     */
    private long firstEmojiClickTime;
    private int slideCount;
    /**
     * Set by onShow and cleared by onHide, so the stay-time event is logged at most once per show.
     */
    private boolean sessionActive;

    /**
     * Holds the category pages so onItemSelected can restore them after showEmojiList has put a
     * single page in the pager.
     */
    private List<List<EmojiKey>> categories;
    /**
     * True while the pager shows a showEmojiList page; page 0 then shows those keys instead of
     * recents, and slide and first-click logging are skipped.
     */
    private boolean pendingData;
    private int itemWidth;
    private boolean recentEnabled = false;
    private boolean flagEnabled = false;
    private int tabLabelColor;
    private View loadingView;

    /**
     * Both icon tables are indexed by the ids from getCategoryIds, so every id must be a valid
     * index in each, and the two tables must keep the same order.
     */
    private static final int[] rawPressedIcons = {
            R.drawable.h_emoji_recent_raw_pressed,
            R.drawable.h_emoji_people_raw_pressed,
            R.drawable.h_emoji_nature_raw_pressed,
            R.drawable.h_emoji_cake_raw_pressed,
            R.drawable.h_emoji_basketball_raw_pressed,
            R.drawable.h_emoji_places_raw_pressed,
            R.drawable.h_emoji_objects_raw_pressed,
            R.drawable.h_emoji_symbols_raw_pressed,
            R.drawable.h_emoji_flag_raw_pressed,
            R.drawable.h_emoji_people_raw_pressed,
            R.drawable.h_emoji_nature_raw_pressed,
            R.drawable.h_emoji_cake_raw_pressed,
            R.drawable.h_emoji_basketball_raw_pressed,
            R.drawable.h_emoji_places_raw_pressed,
            R.drawable.h_emoji_objects_raw_pressed,
            R.drawable.h_emoji_symbols_raw_pressed,
            R.drawable.h_emoji_flag_raw_pressed,

            R.drawable.h_emoji_emoticon_raw_pressed,
            R.drawable.h_emoji_font_raw_pressed,
            0,
            R.drawable.h_emoji_bbq_raw_pressed
    };

    private static final int[] lightNormalIcons = {
            R.drawable.h_emoji_recent_light_normal,
            R.drawable.h_emoji_people_light_normal,
            R.drawable.h_emoji_nature_light_normal,
            R.drawable.h_emoji_cake_light_normal,
            R.drawable.h_emoji_basketball_light_normal,
            R.drawable.h_emoji_places_light_normal,
            R.drawable.h_emoji_objects_light_normal,
            R.drawable.h_emoji_symbols_light_normal,
            R.drawable.h_emoji_flag_light_normal,
            R.drawable.h_emoji_people_light_normal,
            R.drawable.h_emoji_nature_light_normal,
            R.drawable.h_emoji_cake_light_normal,
            R.drawable.h_emoji_basketball_light_normal,
            R.drawable.h_emoji_places_light_normal,
            R.drawable.h_emoji_objects_light_normal,
            R.drawable.h_emoji_symbols_light_normal,
            R.drawable.h_emoji_flag_light_normal,

            R.drawable.h_emoji_emoticon_light_normal,
            R.drawable.h_emoji_font_light_normal,
            0,
            R.drawable.h_emoji_bbq_light_normal
    };

    /**
     * A non-null default until setKeyboardActionListener replaces it.
     */
    protected KeyboardActionListener keyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @Override
    public void setKeyboardActionListener(KeyboardActionHandler listener) {
        // The handler must really be a KeyboardActionListener, or this cast throws
        // ClassCastException.
        keyboardActionListener = (KeyboardActionListener) listener;
        // Only the first call builds the click listener; later calls change the field but leave
        // the listener built with the earlier one.
        if (emojiListener == null) {
            emojiListener = new EmojiClickListener(getContext(), this, keyboardActionListener);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadingView = findViewById(R.id.emoji_loading);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);
        loadingView.setVisibility(VISIBLE);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(this);
        // Both adapters are created here but attached in onShow and detached in onHide.
        pagerAdapter = new CategoryPagerAdapter();
        tabAdapter = new EmojiCategoryAdapter();
        indicator.setListener(this);
        categories = new ArrayList<>();
        findViewById(R.id.kb_search_emoji_icon_container).setOnClickListener(this);
        // onUpdated then resets the page to 1 whenever EmojiManager reports an update.
        EmojiManager.getInstance().setUpdateListener(this);
    }

    @Override
    public void setTabLabelColor(int color) {
        tabAdapter.setSelectedColor(color);
        // Kept so pages built later in instantiateItem get the same text color.
        this.tabLabelColor = color;
    }

    @Override
    public void onShow() {
        super.onShow();
        recentEnabled = false;
        // recentEnabled ends true only when the checker is available, connected and
        // shouldUseTextStyle agrees; pages receive it through setUseTextStyle.
        boolean connected = AppInstallChecker.isConnected();
        if (AppInstallChecker.isAvailable() && connected) {
            recentEnabled = AppInstallChecker.shouldUseTextStyle();
        }
        // Any value other than "1" turns off long press on the pages.
        flagEnabled = Config.longPressSwitch.equals("1");
        columnCount = getColumnCount(getContext());
        // Integer division drops the remainder, e.g. a viewWidth of 1080 with 7 columns gives
        // cells of 154.
        itemWidth = viewWidth / columnCount;

        // Attaching here, before refreshCategories, lets setPages notify a pager that is already
        // bound to this adapter.
        viewPager.setAdapter(pagerAdapter);
        indicator.setAdapter(tabAdapter);
        refreshCategories();
        slideCount = 0;
        stayStartTime = SystemClock.elapsedRealtime();
        sessionActive = true;
    }

    /**
     * Gives 7 with no context and 5 with large emoji; otherwise it divides one by the key-width
     * fraction, falling back to a fraction of 1.0 if the resource cannot be read.
     */
    private int getColumnCount(Context context) {
        int ret = 7;
        if (context == null) {
            return ret;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (Config.useLargeEmoji(sp)) {
            ret = 5;
        } else {
            float keyWidth = 1.0f;

            try {
                keyWidth = context.getResources().getFraction(R.fraction.emoji_keyboard_key_width, 1, 1);
            } catch (Exception e) {
                keyWidth = 1.0f;
            }
            // The cast truncates, e.g. a fraction of 0.15 gives 6.67 and so 6 columns, while 0.125
            // gives 8.
            ret = (int) (1.0f / keyWidth);
        }
        return ret;
    }

    @Override
    public void onLoaded() {
        refreshCategories();
    }

    /**
     * Until EmojiManager is loaded, this shows the loading view and registers for onLoaded, which
     * calls back here; once data is ready it fills the pager pages and builds one tab per
     * category.
     */
    private void refreshCategories() {
        if (!EmojiManager.getInstance().isLoaded()) {
            loadingView.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
            // onHide clears this listener, so a load that ends after hiding does not refresh the
            // view.
            EmojiManager.getInstance().setLoadListener(this);
        } else {
            loadingView.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
            pendingData = false;
            // -1 is left by showEmojiList; returning to categories then opens page 1.
            if (currentPosition == -1) {
                currentPosition = 1;
            }
            categories.clear();
            categories.addAll(EmojiManager.getInstance().getCategories());
            pagerAdapter.setPages(categories);
            List<Integer> sizes = EmojiManager.getInstance().getCategorySizes();
            List<EmojiCategoryAdapter.Category2> catItems = new ArrayList<>();
            List<Integer> categoryIds = EmojiManager.getInstance().getCategoryIds();
            // Each tab's startPosition is the running total of the sizes before it, e.g. sizes 30,
            // 120, 80 give starts 0, 30, 150.
            int start = 0;
            for (int i = 0; i < sizes.size(); i++) {
                EmojiCategoryAdapter.Category2 item = new EmojiCategoryAdapter.Category2();
                item.iconRes = lightNormalIcons[categoryIds.get(i)];
                item.selectedIconRes = rawPressedIcons[categoryIds.get(i)];
                item.itemCount = sizes.get(i);
                item.startPosition = start;
                start += sizes.get(i);
                catItems.add(item);
            }
            tabAdapter.setItems(catItems);
            indicator.setCurrentItem(currentPosition);
            // Indicator and pager get the value already in currentPosition, so the onPageSelected
            // call that follows sees no change and logs no slide.
            viewPager.setCurrentItem(currentPosition);
        }
        // Runs in both branches, so the first-click delay counts from the latest refresh, loaded
        // or not.
        sessionStartTime = SystemClock.elapsedRealtime();
        firstEmojiClickTime = 0;

    }

    @Override
    public void onHide() {
        super.onHide();
        // Null checks guard against onHide running before initViews has created these views.
        EmojiManager.getInstance().setLoadListener(null);
        if (pagerAdapter != null) {
            pagerAdapter.clearPages();
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (tabAdapter != null) {
            tabAdapter.clear();
        }
        if (indicator != null) {
            indicator.refresh();
            indicator.setAdapter(null);
        }
        // Logs once per show: the stay time and the slide count gathered since onShow.
        if (sessionActive) {
            long now = SystemClock.elapsedRealtime();
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("SessionTime", String.valueOf(now - stayStartTime));
            extras.put("slide_count", String.valueOf(slideCount));
            AnalyticsLogger.logEvent(appContext, "keyboard_emoji", "emoji_stay_time", "item", extras);
            sessionActive = false;
        }
    }

    @Override
    public void onUpdated() {
        // The next refreshCategories or onItemSelected compares against page 1.
        currentPosition = 1;
    }

    /**
     * Puts the given keys in the pager as its only page and marks pendingData; a later tab
     * selection or refresh restores the categories.
     */
    public void showEmojiList(List<EmojiKey> keys) {
        pendingData = true;
        List<List<EmojiKey>> pages = new ArrayList<>();
        pages.add(keys);
        pagerAdapter.setPages(pages);
        // -1 matches no page, so the next selection counts as a change, and refreshCategories maps
        // it back to 1.
        currentPosition = -1;
        tabAdapter.select(currentPosition);
    }

    /**
     * Keeps its own copy of the page lists; each page is an EmojiCategoryView built on demand in
     * instantiateItem.
     */
    class CategoryPagerAdapter extends PagerAdapter {

        private List<List<EmojiKey>> pages = new ArrayList<>();

        private CategoryPagerAdapter() {}

        @MainThread
        public void setPages(List<List<EmojiKey>> pages) {
            // The lists are copied, so later changes to the caller's list do not show in the pager
            // until setPages is called again.
            synchronized (this) {
                this.pages.clear();
                this.pages.addAll(pages);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages read columnCount, itemWidth and the flags set in onShow, so those must be
            // computed before the adapter is attached.
            EmojiCategoryView recyclerView = new EmojiCategoryView(getContext(), columnCount, emojiListener, EmojiView.this);
            // The position tag lets EmojiClickListener find page 0 with findViewWithTag(0).
            recyclerView.setTag(position);
            recyclerView.setWidth(itemWidth);
            ((EmojiAdapter) recyclerView.getAdapter()).setUseLongPress(flagEnabled);
            ((EmojiAdapter) recyclerView.getAdapter()).setUseTextStyle(recentEnabled);
            ((EmojiAdapter) recyclerView.getAdapter()).setTextColor(tabLabelColor);

            // Page 0 shows EmojiManager's recent list unless pendingData is set, in which case it
            // shows the keys passed to showEmojiList.
            if (position == 0 && !pendingData) {
                recyclerView.setData(EmojiManager.getInstance().getRecentEmojis());
            } else {
                recyclerView.setData(pages.get(position));
            }
            ((EmojiAdapter) recyclerView.getAdapter()).setBbqListener(new EmojiAdapter.OnBbqActivatedListener() {
                @Override
                public void onBbqActivated() {
                    // Rebuilds pages and tabs from EmojiManager when a page reports a bbq
                    // activation.
                    refreshCategories();
                }
            });
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so new data always shows.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Does not notify the pager; onHide detaches the adapter right after calling this.
         */
        public void clearPages() {
            synchronized (this) {
                pages.clear();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // onItemSelected sets currentPosition before moving the pager, so a tab click is not
        // counted again here as a slide.
        if (!pendingData && currentPosition != position) {
            slideCount++;
            indicator.setCurrentItem(position);
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("type", "slide");
            extras.put("i", String.valueOf(position));
            AnalyticsLogger.logEvent(IMEApplication.getInstance(), "keyboard_emoji", "category", "item", extras);
        }

        // Updated even while pendingData is set, so the pager position stays in step with
        // currentPosition.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemSelected(CategoryItem item, int position, boolean fromUser) {
        // Any tab selection while pendingData is set first puts the category pages back.
        if (pendingData) {
            pagerAdapter.setPages(categories);
            pendingData = false;
        }
        // Selections made in code, or of the page already shown, move nothing and log nothing.
        if (fromUser && currentPosition != position) {
            currentPosition = position;
            viewPager.setCurrentItem(position);
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("type", "click");
            extras.put("i", String.valueOf(position));
            AnalyticsLogger.logEvent(IMEApplication.getInstance(), "keyboard_emoji", "category", "item", extras);
        }
    }

    /**
     * After the base click handling, this refreshes page 0 when the user is on another category
     * page.
     */
    class EmojiClickListener extends EmojiClickHandler {

        public EmojiClickListener(Context context, View parentView, KeyboardActionListener keyboardActionListener) {
            super(context, parentView, keyboardActionListener);
        }

        @Override
        public void onItemClick(View view, EmojiKey item) {
            super.onItemClick(view, item);

            // Refresh the recent page with the newly used emoji
            if (currentPosition != 0 && !pendingData) {
                // Page 0 may not exist as a view; findViewWithTag then returns null, instanceof
                // fails and the refresh is skipped.
                RecyclerView recyclerView = (RecyclerView) viewPager.findViewWithTag(0);
                if (recyclerView instanceof EmojiCategoryView) {
                    ((EmojiCategoryView) recyclerView).setData(EmojiManager.getInstance().getRecentEmojis());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sets the shared EmojiManager.enabled flag to false, then opens the search bar with no
        // starting text.
        EmojiManager.enabled = false;
        KeyboardSwitcher.getInstance().showSearchBar((String) null);
        AnalyticsLogger.logEventWithValue(getContext(), "keyboard_emoji", "search", "item", "i", "search_bar");
    }

    @Override
    public boolean shouldInterceptClick(EmojiKey key) {
        // Logs the delay from sessionStartTime to the first click, except while a showEmojiList
        // page is shown.
        if (firstEmojiClickTime == 0 && !pendingData) {
            firstEmojiClickTime = SystemClock.elapsedRealtime();
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("SessionTime", String.valueOf(firstEmojiClickTime - sessionStartTime));
            AnalyticsLogger.logEvent(getContext(), "keyboard_emoji", "first_emoji_time", "item", extras);
        }
        AnalyticsLogger.reportCoreCount(IMEApplication.getInstance(), "core_count_emoji_click");
        // Returns false in every case; this method only records analytics.
        return false;
    }
}
