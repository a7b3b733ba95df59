/*
 * GIF panel that switches between a categories pager and a search-results grid, and keeps a
 * recents list. setupViews builds the main pager, looks up and tints the controls with
 * accentColor, loads saved recents and fills the package lists. It must run before searchGifs,
 * onHide or onClick, which use the views it finds. searchGifs hides the category panel, clears
 * both pagers and asks the request manager to fill gifGrid from a remote GIF search. Clicking the
 * result bar returns to the categories. addRecentGif updates the recents under a lock, saves them
 * as JSON and refreshes the main pager adapter.
 */
package com.bralerix.inputmethod.keyboard.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.plugin.SearchQueryListener;
import com.android.inputmethod.latin.settings.ThemeSettings;
import com.android.inputmethod.latin.utils.JsonUtils;
import com.b.a.b.f_2;
import com.ikeyboard.theme.petal.R;
import com.ikeyboard.theme.petal.ThemeStyleable;
import com.bralerix.inputmethod.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.KeyboardPanelManager;
import com.bralerix.inputmethod.keyboard.emoji.EmojiBaseView;
import com.bralerix.model.gif.Data;
import com.bralerix.model.gif.GifData;
import com.bralerix.utils.BitmapUtils;
import com.bralerix.utils.ConfigUtils;
import com.bralerix.utils.RequestManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class EmojiGifView extends EmojiBaseView implements View.OnClickListener,
        SearchQueryListener {
    /**
     * Used when a query is empty and by the shuffle button; one word is picked uniformly at
     * random.
     */
    public static String[] searchWords = new String[]{"Hi", "hello", "Yes",
            "No", "OH", "Happy", "Sad", "LOL", "Thank you", "cheers", "funny",
            "sorry", "kisses", "hug", "baby"};

    /**
     * lightIcons and darkIcons hold four entries each.
     */
    static final int[] lightIcons = new int[]{2130838229,
            2130838083, 2130838085,
            2130838088};

    static final int[] darkIcons = new int[]{2130838230,
            2130838084,
            2130838086,
            2130838087};

    ViewPager categoryPager;
    private ImageView searchIcon;
    private ImageView gifIcon;
    private ImageButton shuffleButton;
    private ImageButton emojiSearchButton;
    public GifGridView gifGrid;
    FrameLayout panelContainer;

    protected LinearLayout pagerIndicator;
    protected ImageView[] pageDots;
    String[] categoryTitles = new String[]{"Chat", "Emotions", "Actions",
            "Decades", "Gaming", "Memes", "Music"};

    LinearLayout searchResultBar;
    TextView searchLabel;
    FrameLayout introView;
    boolean searching;
    public int accentColor;
    public static String lastQuery = "";
    /**
     * Most recent first. addRecentGif caps it at 11 entries and updates it while holding this
     * view's lock.
     */
    final ArrayDeque<Data> recentGifs = new ArrayDeque<Data>();
    final List<Data> savedRecents = new ArrayList<Data>();
    private PopupWindow searchPopup;
    public View.OnClickListener gridItemClickListener;
    /**
     * setupViews adds six package names here and five to messagingAppPackages.
     */
    public ArrayList<String> shareAppPackages = new ArrayList<String>();
    public ArrayList<String> messagingAppPackages = new ArrayList<String>();
    /**
     * One shared loader instance performs the search requests.
     */
    RequestManager gifLoader = RequestManager.getInstance();

    /**
     * These listeners are created during field initialisation, and each one holds a reference to
     * this view.
     */
    protected AbsListView.OnScrollListener scrollListener3 = new GifScrollListener(
            this);
    protected ViewPager.OnPageChangeListener pageChangeListener = new CategoryPageListener(
            this);
    protected ViewPager.OnPageChangeListener searchPageListener = new TabPageListener(
            this);

    /**
     * accentColor priority: theme colour 28 (transparent if absent), then the custom colour parsed
     * from a decimal string, then attribute index 4 of the emojiView styleable (default 0).
     */
    public EmojiGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ThemeSettings.theme != null) {
            accentColor = ThemeSettings.theme.getColor(28,
                    Color.TRANSPARENT);
        } else if (ThemeSettings.customColor != null && ThemeSettings.useCustomColor) {
            accentColor = Integer.parseInt(ThemeSettings.customColor);
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    ThemeStyleable.emojiView,
                    2130772212, 2131427570);
            accentColor = typedArray.getColor(4, 0);
            // recycle returns the TypedArray for reuse, so it must not be read afterwards.
            typedArray.recycle();
        }
    }

    public EmojiGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (ThemeSettings.theme != null) {
            accentColor = ThemeSettings.theme.getColor(28,
                    Color.TRANSPARENT);
        } else if (ThemeSettings.customColor != null && ThemeSettings.useCustomColor) {
            accentColor = Integer.parseInt(ThemeSettings.customColor);
        } else {
            // Same lookup as the two-argument constructor, but with the caller's defStyle in place
            // of the fixed default attribute.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeStyleable.emojiView,
                    defStyle, 2131427570);
            accentColor = typedArray.getColor(4, 0);
            typedArray.recycle();
        }
    }

    // Moves the GIF to the front of the recents, keeps at most 11 and saves the categorized ones.
    final void addRecentGif(Data data) {
        // The lock covers both the deque update and the save, so the stored JSON always reflects
        // one finished update.
        synchronized (this) {
            // Each remove call drops one element equal to data, so the loop removes every copy.
            // For example, with [A, B, A] and data A, the deque becomes [B], then addFirst gives
            // [A, B].
            while (recentGifs.remove(data)) {
                // drop every earlier copy
            }
            recentGifs.addFirst(data);
            // After addFirst the size is at most one over the cap, so a 12-entry deque loses its
            // oldest item and returns to 11.
            while (recentGifs.size() > 11) {
                recentGifs.removeLast();
            }
            ArrayList<Data> savable = new ArrayList<Data>();
            for (Data recent : recentGifs) {
                int categoryIndex = recent.getCategoryIndex();
                // Items with category index -1 or Integer.MAX_VALUE are never saved. GifGridView
                // gives its placeholder items MAX_VALUE, so placeholders cannot reach storage.
                if (categoryIndex != -1 && categoryIndex != Integer.MAX_VALUE) {
                    savable.add(recent);
                }
            }
            String json = JsonUtils.listToJson(savable);
            ThemeSettings.saveRecentGifs(PreferenceManager.getDefaultSharedPreferences(context), json);
        }
        // Runs outside the lock and casts the main pager's adapter to GifPagerAdapter, so any
        // other adapter type throws ClassCastException.
        if (viewPager != null && viewPager.getAdapter() != null) {
            ((GifPagerAdapter) viewPager.getAdapter()).refresh();
        }
    }

    final void searchGifs(String query) {
        // A null or empty query is replaced by a random word, and that word is the one shown in
        // the label and sent.
        if (TextUtils.isEmpty(query)) {
            Random rand = new Random();
            int index = rand.nextInt(searchWords.length);
            query = searchWords[index];
        }

        // Switches the layout from categories to results: the intro, category panel and main pager
        // are hidden, and the result bar and grid are shown.
        introView.setVisibility(View.GONE);
        searchResultBar.setVisibility(View.VISIBLE);
        searchLabel.setText(query);
        panelContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // Both pagers release their images and lose their adapters. updatePageDots then finds no
        // category adapter and leaves the dots untouched.
        clearPagerGrids();
        clearGifGrid();
        updatePageDots();
        gifGrid.setVisibility(View.VISIBLE);

        // The grid adapter is reused across searches. releaseImages sets it to null, so after
        // onHide or a return to categories a new one is built here with gridItemClickListener.
        GifGridAdapter gifAdapter = (GifGridAdapter) gifGrid
                .getAdapter();
        if (gifAdapter == null) {
            gifAdapter = new GifGridAdapter(context, gridItemClickListener);
            gifGrid.setAdapter(gifAdapter);

        }

        // Request parameters: an API key read from config, the query, at most 41 results, and
        // rating "g".
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("api_key", ConfigUtils.getValue(context, "GIPHY_API_KEY"));
        values.put("q", query);
        values.put("limit", "41");
        values.put("rating", "g");
        // gifGrid, a RequestCallback, is handed over as the receiver of the search result.
        gifLoader.fetch(new Handler(), context, gifGrid, GifData.class,
                "https://api.giphy.com/v1/gifs/search", query, values);
    }

    final void clearGifGrid() {
        // Every child of the main pager is cast to GifGridView. Images are released before the
        // adapter is removed, so no cell keeps its drawable.
        int childCount = viewPager.getChildCount();
        for (int index = 0; index < childCount; index++) {
            GifGridView child = (GifGridView) viewPager.getChildAt(index);
            if (child != null) {
                child.releaseImages();
            }

        }

        viewPager.setAdapter(null);
    }

    private void clearPagerGrids() {
        // Same release-then-detach sequence as clearGifGrid, applied to the category pager.
        int childCount = categoryPager.getChildCount();
        for (int index = 0; index < childCount; index++) {
            GifGridView child = (GifGridView) categoryPager.getChildAt(index);
            if (child != null) {
                child.releaseImages();
            }

        }

        categoryPager.setAdapter(null);
    }

    @Override
    protected final void setupViews() {
        // The tab indicator reports page changes to searchPageListener, and page 1 is the initial
        // page.
        GifPagerAdapter adapter = new GifPagerAdapter(this);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(searchPageListener);
        viewPager.setCurrentItem(1);
        // Search bar background: transparent fill, a 2-pixel accent-coloured stroke and corner
        // radius 4.
        int transparent = Color.parseColor("#00000000");
        GradientDrawable defaultBackground = new GradientDrawable();
        defaultBackground.setColor(transparent);
        defaultBackground.setStroke(2, accentColor);
        defaultBackground.setCornerRadius(4f);
        LinearLayout gifSearchBar = (LinearLayout) findViewById(R.id.gif_search_bar);
        gifSearchBar.setBackgroundDrawable(defaultBackground);
        gifSearchBar.setOnClickListener(this);
        shuffleButton = (ImageButton) findViewById(R.id.gif_shuffle);
        Bitmap shuffleButtonBitmap = BitmapUtils.createColoredBitmap(getResources(),
                2130838741, accentColor);
        shuffleButton.setImageBitmap(shuffleButtonBitmap);
        emojiSearchButton = (ImageButton) findViewById(R.id.gif_emoji_search);
        shuffleButton.setOnClickListener(this);
        emojiSearchButton.setOnClickListener(this);
        searchResultBar = (LinearLayout) findViewById(R.id.search_bar);
        searchResultBar.setOnClickListener(this);
        searchLabel = (TextView) findViewById(R.id.search_label);
        searchLabel.setTextColor(accentColor);
        introView = (FrameLayout) findViewById(R.id.intro_view);
        categoryPager = (ViewPager) findViewById(R.id.gif_category_pager);
        categoryPager
                .setOnPageChangeListener(pageChangeListener);
        pagerIndicator = (LinearLayout) findViewById(R.id.pager_indicator);
        panelContainer = (FrameLayout) findViewById(R.id.panel_container);
        gifGrid = (GifGridView) findViewById(R.id.gif_grid);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        Bitmap searchIconBitmap = BitmapUtils.createColoredBitmap(getResources(),
                2130838008, accentColor);
        searchIcon.setImageBitmap(searchIconBitmap);
        gifIcon = (ImageView) findViewById(R.id.gif_logo);
        Bitmap gifIconBitmap = BitmapUtils.createColoredBitmap(getResources(),
                2130838728, accentColor);
        gifIcon.setImageBitmap(gifIconBitmap);
        TextView poweredBy = (TextView) findViewById(R.id.giphy_label);
        poweredBy.setTextColor(accentColor);
        // Saved recents are appended in stored order, so the first stored entry stays first in the
        // deque.
        Iterator<Data> savedIterator = RecentGifStore.load(context).iterator();
        while (savedIterator.hasNext()) {
            Data result = (Data) savedIterator.next();
            this.recentGifs.addLast(result);
        }
        // searchGifs passes this listener to every grid adapter it creates.
        gridItemClickListener = new GifItemClickListener(this);
        shareAppPackages.add("com.google.android.apps.messaging");
        shareAppPackages.add("com.facebook.orca");
        shareAppPackages.add("com.google.android.apps.plus");
        shareAppPackages.add("com.twitter.android");
        shareAppPackages.add("com.google.android.talk");
        shareAppPackages.add("com.tencent.mobileqq");
        messagingAppPackages.add("com.whatsapp");
        messagingAppPackages.add("com.skype.raider");
        messagingAppPackages.add("com.facebook.katana");
        messagingAppPackages.add("com.tencent.mms");
        messagingAppPackages.add("com.tencent.mm");
    }

    @Override
    public final void onSearchQuery(String query) {
        // Searches first, then logs the event with the query as received, which may be empty even
        // though a random word was searched.
        searchGifs(query);
        AnalyticsTracker.logEvent(getContext(), "keyboard_toolbar_gif_search", "search", "item",
                "n", query);
    }

    @Override
    public final void onShow() {
        // Rebuilds the pager only if onHide or a search removed its adapter. It then selects page
        // 1 and tab 1 together so the pager and indicator agree.
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
            if (viewPager.getAdapter() == null) {
                GifPagerAdapter adapter = new GifPagerAdapter(this);
                viewPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
                tabIndicator.setCurrentTab(1);
            }
        }
    }

    @Override
    public final void onHide() {
        f_2.a().g();
        // Resets to the categories layout and frees both grids' images, so the next show starts
        // from the category pages.
        clearGifGrid();
        dismissSearchPopup();
        panelContainer.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        introView.setVisibility(View.GONE);
        searchResultBar.setVisibility(View.GONE);
        gifGrid.setVisibility(View.GONE);
        gifGrid.releaseImages();
        clearPagerGrids();
    }

    protected final void updatePageDots() {
        // Builds one dot per category page and does nothing when the category pager has no
        // adapter. The first dot gets one background and the rest another.
        if (categoryPager != null && categoryPager.getAdapter() != null) {
            int count = categoryPager.getAdapter().getCount();
            pageDots = new ImageView[count];
            pagerIndicator.removeAllViews();
            for (int index = 0; index < categoryPager.getAdapter().getCount(); index++) {
                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layParams.setMargins(4, 0, 4, 0);

                ImageView image = new ImageView(getContext());
                // These 4×4 params are replaced by layParams when addView is called with params
                // below.
                image.setLayoutParams(new LinearLayout.LayoutParams(4, 4));
                if (index == 0) {
                    image.setBackgroundResource(2130839081);
                } else {
                    image.setBackgroundResource(2130839082);
                }
                pageDots[index] = image;
                pagerIndicator.addView(pageDots[index], layParams);
                pagerIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void dismissSearchPopup() {
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }

        // Cleared even when the popup was not showing, so a later call finds nothing to dismiss.
        searchPopup = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the result bar returns to categories; onShow rebuilds the main pager if a
            // search had removed its adapter.
            case R.id.search_bar:
                panelContainer.setVisibility(View.VISIBLE);
                onShow();
                viewPager.invalidate();
                introView.setVisibility(View.GONE);
                searchResultBar.setVisibility(View.GONE);
                gifGrid.setVisibility(View.GONE);
                gifGrid.releaseImages();
                clearPagerGrids();
                AnalyticsTracker.logEvent(LatinIME.instance,
                        "keyboard_emoji_gif_preview", "back", "item");
                break;
            case R.id.gif_search_bar:
                // Passes this view as the SearchQueryListener, so a submitted query arrives in
                // onSearchQuery and runs searchGifs.
                KeyboardPanelManager.getInstance().showSearch(this);
                AnalyticsTracker.logEvent(LatinIME.instance,
                        "keyboard_emoji_gif", "search", "item");
                break;
            case R.id.gif_shuffle:
                // Pivot type 1 is relative to the view itself, so the button turns a full 360
                // degrees about its centre in 200 ms.
                RotateAnimation anim = new RotateAnimation(0.0F, 360.0F, 1, 0.5F,
                        1, 0.5F);
                anim.setDuration(200L);
                anim.setInterpolator(new LinearInterpolator());
                anim.setFillAfter(true);
                anim.cancel();
                // clearAnimation stops any spin still running, so quick repeated taps restart the
                // turn from 0.
                shuffleButton.clearAnimation();
                shuffleButton.startAnimation(anim);
                Random rand = new Random();
                int index = rand.nextInt(searchWords.length);
                searchGifs(searchWords[index]);
                AnalyticsTracker.logEvent(LatinIME.instance,
                        "keyboard_emoji_gif", "random", "item");
                break;
            case R.id.gif_emoji_search:
                View popupView = LayoutInflater.from(context).inflate(
                        2130903154, null);
                GridView grid = (GridView) popupView
                        .findViewById(R.id.gridview);
                // The popup is as tall as this view's measured height and spans the full width.
                int height = getMeasuredHeight();
                // Any popup already showing is dismissed before the field is replaced, so only one
                // stays on screen.
                if (searchPopup != null && searchPopup.isShowing()) {
                    searchPopup.dismiss();
                }
                searchPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                // A focusable popup with a non-null background and outside touch enabled is
                // dismissed by a tap outside it.
                searchPopup.setFocusable(true);
                searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                searchPopup.setBackgroundDrawable(new BitmapDrawable());
                searchPopup.setOutsideTouchable(true);
                // The popup is stored as its content view's tag, and one listener handles both
                // grid items and taps on the content view.
                popupView.setTag(searchPopup);
                EmojiSearchClickListener poipClickListener = new EmojiSearchClickListener(
                        this);
                grid.setAdapter(new EmojiSearchAdapter(getContext(), poipClickListener));
                popupView.setOnClickListener(poipClickListener);
                searchPopup.showAsDropDown(v);
                AnalyticsTracker.logEvent(LatinIME.instance,
                        "keyboard_emoji_gif", "emoji_search", "item");
                break;
        }
    }
}
