/*
 * Provides the keyboard's emoticon picker: a ViewPager with one grid page per category and a
 * RecyclerViewIndicator of category tabs, kept in step by listener callbacks. Category 0 holds the
 * recently used emoticons. onShow loads the static category arrays once, reloads the recents from
 * shared preferences as JSON, and rebinds the pager and indicator. onHide writes the recents back.
 * A tap on a cell reaches onTextReceived, which types the text, moves it to the front of the
 * recents and refreshes the recents page if that page is not the current one.
 */
package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.CategoryItem;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.EmojiCategoryAdapter;
import com.ixvonix.lib.EventReporter;
import com.ixvonix.lib.SelectableAdapter;
import com.ixvonix.lib.TextCallback;
import com.bralerix.application.IMEApplication;
import com.bralerix.viewpagerindicator.RecyclerViewIndicator;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EmoticonView extends FunBaseView implements ViewPager.OnPageChangeListener,
        TextCallback, RecyclerViewIndicator.ItemSelectionListener {
    /**
     * Upper bound on the recents deque; addRecent drops the oldest entries beyond this count.
     */
    public static final int MAX_RECENT = 20;
    /**
     * Shared by every instance and filled once when the class loads. Its order gives the page, tab
     * and categoryEmoticons indexes, and index 0 must stay the recents entry.
     */
    public static final List<EmoticonCategory> categories = new ArrayList<>();

    static {
        categories.add(new EmoticonCategory(R.array.emoticon_recent,
                IMEApplication.getInstance().getResources().getString(R.string.gif_recent).toUpperCase()));
        categories.add(new EmoticonCategory(R.array.emoticon_happy, "(^.^)"));
        categories.add(new EmoticonCategory(R.array.emoticon_sad, "(ToT)"));
        categories.add(new EmoticonCategory(R.array.emoticon_face, "ಠಠ"));
        categories.add(new EmoticonCategory(R.array.emoticon_animal, "(｡･ω･｡)"));
        categories.add(new EmoticonCategory(R.array.emoticon_action, "┗(＾0＾)┓"));
        categories.add(new EmoticonCategory(R.array.emoticon_kissing, "( ˘ ³˘)\u2764"));
        categories.add(new EmoticonCategory(R.array.emoticon_winking, "(o‿∩)"));
    }

    /**
     * Most recent first, without duplicates; page 0 and the saved JSON both read from it.
     */
    private ArrayDeque<String> recentEmoticons = new ArrayDeque<>();
    /**
     * Parallel to categories: the list at index i fills page i. Entry 0 is replaced with the
     * loaded recents on each show.
     */
    private List<List<String>> categoryEmoticons;
    private EmoticonPagerAdapter pagerAdapter;
    private int tabLabelColor;
    private ProgressWheel progressWheel;
    private ViewPager viewPager;
    private RecyclerViewIndicator indicator;
    private IndicatorAdapter indicatorAdapter;
    private int columnCount;

    public EmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedCategory = 1;
    }

    public EmoticonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedCategory = 1;
    }

    /**
     * Needs initViews to have run first, since indicatorAdapter is created there. The color is
     * only read when tabs are bound, so tabs already on screen keep their old color until they are
     * rebound.
     */
    @Override
    public void setTabLabelColor(int tabLabelColor) {
        indicatorAdapter.setIndicatorColor(tabLabelColor);
        this.tabLabelColor = tabLabelColor;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressWheel = (ProgressWheel) findViewById(R.id.progress_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);
        pagerAdapter = new EmoticonPagerAdapter();
        viewPager.addOnPageChangeListener(this);
        indicatorAdapter = new IndicatorAdapter();
    }

    @Override
    public void onShow() {
        super.onShow();
        AnalyticsLogger.logEvent(getContext(), "emoticon", "show", "item");
        // Two columns in portrait and three otherwise; new pages pick this value up when
        // instantiateItem sets their span count.
        columnCount = LatinIME.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
        // The resource arrays are read only once per view; later shows reuse the lists and only
        // refresh entry 0.
        if (categoryEmoticons == null) {
            initCategoryLists();
        }
        loadRecentEmoticons();
        setupViews();
    }

    /**
     * Builds one mutable list per category in the same order as categories, including a list for
     * the recents slot that loadRecentEmoticons then swaps out.
     */
    private void initCategoryLists() {
        categoryEmoticons = new ArrayList<>();
        for (EmoticonCategory category : categories) {
            ArrayList<String> emoticons = new ArrayList<>();
            Collections.addAll(emoticons, getResources().getStringArray(category.arrayRes));
            categoryEmoticons.add(emoticons);
        }
    }

    /**
     * Has to run after initCategoryLists, because remove(0) needs an existing entry to replace.
     */
    private void loadRecentEmoticons() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        List<String> recents;
        String json = Config.getRecentEmoticons(settings);

        // A parse error or a null result leaves the picker with an empty recents list instead of
        // failing to show.
        try {
            recents = LoganSquare.parseList(json, String.class);
        } catch (IOException e) {
            Log.e("LoganSquare", "json parse error", e);
            Crashlytics.logException(e);
            recents = null;
        }
        if (recents == null) {
            recents = new ArrayList<>();
        }
        // The deque is cleared before filling it, so repeated shows do not stack up duplicate
        // entries.
        recentEmoticons.clear();
        recentEmoticons.addAll(recents);

        // Swaps in the loaded list at index 0 so that categoryEmoticons keeps the same length and
        // order as categories.
        categoryEmoticons.remove(0);
        categoryEmoticons.add(0, recents);
    }

    private void setupViews() {
        progressWheel.setVisibility(GONE);
        indicator.setVisibility(VISIBLE);
        // Setting the adapter again on each show rebuilds the pages, so they pick up the current
        // column count and recents.
        viewPager.setAdapter(pagerAdapter);

        indicatorAdapter.setItems(categories);
        indicator.setAdapter(indicatorAdapter);
        indicator.setListener(this);
        // The restored selection drives both the tab highlight and the visible page, so the picker
        // reopens on the last viewed category.
        indicatorAdapter.select(selectedCategory);
        viewPager.setCurrentItem(selectedCategory);
    }

    /**
     * Copies the deque into a plain list so it can be serialized. If serialization throws, an
     * empty string is stored in place of the JSON.
     */
    @Override
    public void onHide() {
        super.onHide();
        List<String> serializableList = new ArrayList<>(recentEmoticons.size());
        for (String emoticon : recentEmoticons) {
            serializableList.add(emoticon);
        }

        String json;
        try {
            json = LoganSquare.serialize(serializableList);
        } catch (Exception e) {
            Log.e("LoganSquare", "json serialize error", e);
            json = "";
            Crashlytics.logException(e);
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        Config.setRecentEmoticons(settings, json);
    }

    /**
     * Types the text into the editor first and then records it as recent.
     */
    @Override
    public void onTextReceived(String text) {
        LatinIME.instance.inputText(text);
        addRecent(text);

        // When the recents page is the one being shown, it is left untouched here and only picks
        // up the new order once it is rebuilt.
        if (selectedCategory != 0) {
            // Works because instantiateItem tags each page with its boxed position, and
            // findViewWithTag compares tags with equals.
            EmoticonGridView recentGrid = (EmoticonGridView) viewPager.findViewWithTag(0);
            if (recentGrid != null) {
                EmoticonAdapter adapter = (EmoticonAdapter) recentGrid.getAdapter();
                adapter.setItems(recentEmoticons);
                recentGrid.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Removing the item first keeps the deque free of duplicates. For example, [a, b, c] plus b
     * becomes [b, a, c], and a 21st distinct entry pushes the oldest one off the end.
     */
    private void addRecent(String emoticon) {
        recentEmoticons.remove(emoticon);
        recentEmoticons.addFirst(emoticon);

        while (recentEmoticons.size() > MAX_RECENT) {
            recentEmoticons.removeLast();
        }
    }

    /**
     * Only taps by the user are logged and move the pager. Other selections just update
     * selectedCategory and the tab highlight.
     */
    @Override
    public void onItemSelected(CategoryItem item, int position, boolean fromUser) {
        if (item instanceof EmoticonCategory) {
            EmoticonCategory category = (EmoticonCategory) item;
            if (fromUser) {
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("i", String.valueOf(position));
                extras.put("tag", category.tag);
                AnalyticsLogger.logEvent(getContext(), "emoticon", "category", "item", extras);
            }
            selectedCategory = position;
            indicatorAdapter.select(selectedCategory);
            if (fromUser) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping pages moves the indicator and records the category, so the next onShow reopens on
     * it.
     */
    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentItem(position);
        selectedCategory = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pairs a string-array resource, which holds the emoticons, with the text shown on the
     * category tab.
     */
    public static class EmoticonCategory extends EmojiCategoryAdapter.Category2 {
        public Integer arrayRes;
        public String tag;

        public EmoticonCategory(int arrayRes, String tag) {
            super();
            this.arrayRes = arrayRes;
            this.tag = tag;
        }
    }

    static class IndicatorViewHolder extends SelectableAdapter.ItemHolder {

        TextView label;
        View line;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.indicator);
            line = itemView.findViewById(R.id.indicator_line);
        }
    }

    /**
     * Tab adapter for the category strip. The selected tab is drawn at full opacity with its
     * underline shown, and the others are dimmed and have their underline hidden.
     */
    static class IndicatorAdapter extends SelectableAdapter {

        private int textColor;

        @Override
        public CategoryItem getItem(int position) {
            return getCategory(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateIndicator(parent, viewType);
        }

        @Override
        public void onPageScrolled2(int dx) {
        }

        public void setIndicatorColor(int textColor) {
            this.textColor = textColor;
        }

        /**
         * Returns null for positions outside the items, and both bind methods then leave the
         * holder as it is.
         */
        public EmoticonCategory getCategory(int position) {
            if (position >= 0 && position < getItemCount()) {
                return (EmoticonCategory) items.get(position);
            }
            return null;
        }

        /**
         * Unselected tabs get 40% opacity, a hidden underline and a transparent label background.
         */
        @Override
        public void bindUnselected(ItemHolder viewHolder, int position) {
            EmoticonCategory category = getCategory(position);
            if (category != null) {

                IndicatorViewHolder holder = (IndicatorViewHolder) viewHolder;
                holder.line.setVisibility(View.INVISIBLE);
                bindIndicator(holder, category);
                holder.label.setAlpha(0.4f);
                holder.label.setBackgroundColor(ContextCompat.getColor(holder.label.getContext(), com.obtetix.lib.cw.R.color.transparent));
            }
        }

        @Override
        protected void bindSelected(ItemHolder viewHolder, int position) {
            EmoticonCategory category = getCategory(position);
            if (category != null) {

                IndicatorViewHolder holder = (IndicatorViewHolder) viewHolder;
                bindIndicator(holder, category);
                holder.label.setAlpha(1f);
                holder.line.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Categories with an empty tag are skipped and keep the text and colors already on the
         * recycled holder.
         */
        private void bindIndicator(IndicatorViewHolder viewHolder, EmoticonCategory category) {
            if (category != null && !TextUtils.isEmpty(category.tag)) {

                viewHolder.label.setText(category.tag);
                viewHolder.label.setTextColor(textColor);
                viewHolder.line.setBackgroundColor(textColor);
            }
        }

        public ItemHolder inflateIndicator(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.keyboard_indicator_layout, parent, false);
            return new IndicatorViewHolder(item);
        }
    }

    /**
     * Each cell's root view is the TextView itself. A click sends that view's current text to the
     * listener.
     */
    public static class EmoticonItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        private TextCallback listener;
        private int textColor;

        public static EmoticonItemViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int textColor) {
            return new EmoticonItemViewHolder(
                    inflater.inflate(R.layout.keyboard_item_emoticon, parent, false), textColor);
        }

        public EmoticonItemViewHolder(View itemView, int textColor) {
            super(itemView);
            this.textColor = textColor;
            textView = (TextView) itemView;
        }

        /**
         * A custom theme's text color takes precedence over the color passed in when the holder
         * was created.
         */
        public void bind(String emoticon) {
            if (Config.customTheme != null) {
                int color = Config.customTheme.textColor;
                textView.setTextColor(color);
            } else {
                textView.setTextColor(textColor);
            }
            textView.setText(emoticon);
            textView.setOnClickListener(this);
        }

        public void setListener(TextCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (v.equals(textView)) {
                if (listener != null) {
                    listener.onTextReceived(textView.getText().toString());
                }
            }
        }
    }

    /**
     * Adapter for the cells of one category page, showing a private copy of the strings it is
     * given.
     */
    public static class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Object lock = new Object();
        private List<String> items;
        private TextCallback listener;
        private int columnCount;

        public EmoticonAdapter() {
            items = new ArrayList<>();
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void setListener(TextCallback listener) {
            this.listener = listener;
        }

        /**
         * The incoming collection is copied under the lock, so later changes to the caller's deque
         * or list do not show up until the next setItems. The adapter is notified after the lock
         * is released.
         */
        public void setItems(Collection<String> items) {
            synchronized (lock) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return EmoticonItemViewHolder.create(inflater, parent, columnCount);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmoticonItemViewHolder) {
                EmoticonItemViewHolder emojiViewHolder = (EmoticonItemViewHolder) holder;
                String emoticon = getItem(position);
                emojiViewHolder.bind(emoticon);
                emojiViewHolder.setListener(listener);
            }
        }

        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One page per category. Page 0 reads the live recents deque and every other page reads
     * categoryEmoticons.
     */
    class EmoticonPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Each page is a new grid tagged with its position, which is what onTextReceived uses to
         * find the recents page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmoticonGridView view = new EmoticonGridView(getContext());
            view.setTag(position);
            view.setSpanCount2(columnCount);
            if (position == 0) {
                view.setItems(recentEmoticons);
            } else {
                displayList(position, view);
            }
            container.addView(view);
            return view;
        }

        private void displayList(int position, EmoticonGridView view) {
            List<String> emoticons = categoryEmoticons.get(position);
            view.setItems(emoticons);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page whenever its data set
         * changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One page of the pager, with its own EmoticonAdapter that sends clicks back to the enclosing
     * view.
     */
    class EmoticonGridView extends RecyclerView {
        private final EmoticonAdapter adapter;

        public EmoticonGridView(Context context) {
            super(context);
            // Starts with two columns; instantiateItem then sets the real count through
            // setSpanCount2.
            setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false));
            adapter = new EmoticonAdapter();
            adapter.setColumnCount(tabLabelColor);
            adapter.setListener(EmoticonView.this);
            setAdapter(adapter);
        }

        /**
         * Changes the span count only when the current layout manager is a GridLayoutManager.
         */
        public void setSpanCount2(int spanCount) {
            LayoutManager manager = getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSpanCount(spanCount);
            }
        }

        public void setItems(Collection<String> items) {
            adapter.setItems(items);
        }
    }
}
