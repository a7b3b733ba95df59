/*
 * Sticker panel of the emoji keyboard: a ViewPager of category pages with a tab indicator, and a
 * detail view that takes its place when a category is opened. loadSticker releases the pages,
 * drops the pager adapter and shows the detail view under a title bar. Tapping that bar rebuilds
 * the pager through showCategories and resets the detail view. addRecentSticker keeps an ordered
 * recent list, saves it to shared preferences as JSON and refreshes the recent page. tintColor is
 * chosen once at construction and colours the title text and the back icon.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.PreferenceUtils;
import com.android.inputmethod.latin.utils.JsonUtils;
import com.b.a.b.f_2;
import com.ikeyboard.theme.petal.R;
import com.ikeyboard.theme.petal.Styleable;
import com.bralerix.inputmethod.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.emoji.EmojiBaseView;
import com.bralerix.model.sticker.BaseStickerDate;
import com.bralerix.utils.BitmapUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class EmojiStickerView extends EmojiBaseView implements View.OnClickListener, StickerListener {
	
	RecentStickerView				recentView;
	private DetialStickerView		detailView;
	private LinearLayout			detailBar;
	private TextView				titleView;
	private FrameLayout    			categoryContainer;
    
	/**
	 * Newest first. addRecentSticker changes it only while holding this view's lock.
	 */
	final ArrayDeque<BaseStickerDate> recentStickers = new ArrayDeque<BaseStickerDate>();
	final List<BaseStickerDate> allStickers = new ArrayList<BaseStickerDate>();
	
	protected ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	
	static final int[] tabIconsSelected = new int[] {
			2130838229,
			2130838083,
			2130838085,
			2130838088, };
	static final int[] tabIconsNormal = new int[] {
			2130838230,
			2130838084,
			2130838086,
			2130838087, };

	public int				tintColor;
	
	public EmojiStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tint comes from the theme config if one is set, else from the custom colour string
		// when enabled, else from the styled attributes at index 4 with 0 as fallback. The custom
		// string is parsed as a decimal int, so a non-numeric value throws NumberFormatException.
		if (PreferenceUtils.themeConfig != null) {
			tintColor = PreferenceUtils.themeConfig.getColor(28, 0);
		} else if (PreferenceUtils.customColor != null && PreferenceUtils.customColorEnabled) {
			tintColor = Integer.parseInt(PreferenceUtils.customColor);
		} else {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.stickerViewAttrs, 2130772212,
					2131427570);
			tintColor = typedArray.getColor(4, 0);
			typedArray.recycle();
		}
	}

	public EmojiStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (PreferenceUtils.themeConfig != null) {
			tintColor = PreferenceUtils.themeConfig.getColor(28, 0);
		} else if (PreferenceUtils.customColor != null && PreferenceUtils.customColorEnabled) {
			tintColor = Integer.parseInt(PreferenceUtils.customColor);
		} else {
			// Same choice of tint as the two-argument constructor, except that the caller's
			// defStyle serves as the default style attribute.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.stickerViewAttrs, defStyle,
                    2131427570);
			tintColor = typedArray.getColor(4, 0);
			typedArray.recycle();
		}
	}

	// Moves the sticker to the front of the recent list (at most 11 entries) and persists it.
	void addRecentSticker(BaseStickerDate date) {
		if (date != null) {
			synchronized (this) {
				// remove returns true while a match remains, so the loop strips every copy
				// according to BaseStickerDate equality. Adding A to [A, B, A] first leaves [B],
				// then gives [A, B].
				while (recentStickers.remove(date)) {
				}
				recentStickers.addFirst(date);
				// Trims from the oldest end, so a twelfth entry pushes out the last one.
				while (recentStickers.size() > 11) {
					recentStickers.removeLast();
				}
				// The copy keeps deque order, so the saved JSON lists the newest sticker first.
				ArrayList<BaseStickerDate> list = new ArrayList<BaseStickerDate>();
				for (BaseStickerDate sticker : recentStickers) {
					list.add(sticker);
				}
				String json = JsonUtils.toJson(list);
				PreferenceUtils.saveRecentStickers(PreferenceManager.getDefaultSharedPreferences(context), json);
				// recentView can still be null before the pages exist. refreshRecent rereads the
				// list through GifUtils rather than taking this deque.
				if (recentView != null) {
					recentView.refreshRecent();
				}
			}
		}
	}

	@Override
    protected final void setupViews() {
		CategoryAdapter adapter = new CategoryAdapter(this);
		// The pager and the indicator are both set to page 1, so they agree on the starting page.
		viewPager.setAdapter(adapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(pageChangeListener);
		
		detailBar = (LinearLayout) findViewById(R.id.title_bar);
		detailBar.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.cate_name);
		titleView.setTextColor(tintColor);

		detailView = (DetialStickerView) findViewById(R.id.detail_view);
		
		categoryContainer = (FrameLayout) findViewById(R.id.category_container);
		
		viewPager.setCurrentItem(1);
		tabIndicator.selectTab(1);
		ImageView back = ((ImageView) findViewById(R.id.back_img));
		back.setImageBitmap(BitmapUtils.getTintedBitmap(this.getResources(), R.drawable.pre_icon, tintColor));
	}

	@Override
	public final void loadSticker(String folder, String topic) {
		// The listener must be set before loading, because the detail view hands it to the adapter
		// it creates when the data arrives. It also carries the topic.
		detailView.setClickListener(new StickerClickListener(this, topic));
		detailView.loadSticker(folder, topic);
		categoryContainer.setVisibility(View.GONE);
		// hideCategories releases every page and drops the adapter, so the pager holds no pages
		// while the detail view is open.
		hideCategories();
		titleView.setText(topic);
		detailBar.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.VISIBLE);
	}

    @Override
    public final void onShow() {
    	// showCategories builds a new adapter only if hideCategories removed the old one.
    	showCategories();
    	viewPager.setCurrentItem(1);
    	tabIndicator.selectTab(1);
    }
    
    @Override
    public final void onHide() {
        f_2.a().g();
        
        // Leaves the panel in category mode with an empty pager; onShow rebuilds it.
        hideCategories();
        categoryContainer.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        detailBar.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        detailView.reset();
        System.gc();
    }
    
    private void showCategories() {
    	if (viewPager != null) {
    		if (categoryContainer != null) {
    			categoryContainer.setVisibility(View.VISIBLE);
    		}
    		if (detailBar != null) {
        		detailBar.setVisibility(View.GONE);
        	}
    		// A new adapter is created only when none is set, so repeated calls keep the current
    		// pages.
    		if (viewPager != null && viewPager.getAdapter() == null) {
        		viewPager.setVisibility(View.VISIBLE);
        		CategoryAdapter adapter = new CategoryAdapter(this);
        		viewPager.setAdapter(adapter);
        		adapter.notifyDataSetChanged();
        	}
    	}
	}

	private void hideCategories() {
    	if (viewPager != null) {
    		viewPager.setVisibility(View.GONE);
    		int count = viewPager.getChildCount();
    		for (int i = 0; i < count; i++) {
    			// Every pager child must be a StickerView; a child of another type would throw
    			// ClassCastException here.
    			StickerView page = (StickerView) viewPager.getChildAt(i);
    			if (page != null) {
    				page.release();
    			}
    		}
    		viewPager.setAdapter(null);
    	}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar:
		    showCategories();
		    // Returns the rebuilt pager to the tab the indicator still marks as selected.
		    viewPager.setCurrentItem(tabIndicator.getSelectedTab());
			categoryContainer.setVisibility(View.VISIBLE);
			detailBar.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			detailView.reset();
			AnalyticsTracker.trackEvent(
                    context, "keyboard_emoji_sticker_details_category_details", "back", "item");
			break;
		}
	}
}
