/*
 * Emoticon panel. On setup it loads one string array per category from resources into
 * emoticonsByCategory and binds a pager adapter to the view pager and tab indicator. onShow
 * reattaches the adapter and restores the last selected tab, and onHide detaches it.
 * onPageSelected keeps currentPage in step, so the next show returns to the same tab.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EmoticonView extends EmojiUnicodeBaseView implements
		ViewPager.OnPageChangeListener {
	private static final String TAG5 = EmoticonView.class.getSimpleName();
	private EmoticonPagerAdapter pagerAdapter3;
	/**
	 * Each of the four icon sets has seven entries, the same count as categoryNames.
	 */
	private static final int[] iconsSetOne = new int[] {
			2130838269,
			2130838283,
			2130838262,
			2130838248,
			2130838241,
			2130838276,
			2130838255 };
	private static final int[] iconsSetTwo = new int[] {
			2130838268,
			2130838282,
			2130838261,
			2130838247,
			2130838240,
			2130838275,
			2130838254 };
	static final int[] iconsSetThree = new int[] {
			2130838272,
			2130838286,
			2130838265,
			2130838251,
			2130838244,
			2130838279,
			2130838258 };
	static final int[] iconsSetFour = new int[] {
			2130838273,
			2130838287,
			2130838266,
			2130838252,
			2130838245,
			2130838280,
			2130838259 };
	/**
	 * Each name also forms a resource array name: "Happy" is looked up as "emoticon_happy".
	 */
	static final String[] categoryNames = { "Happy", "Sad", "Face", "Animal",
			"Action", "Kissing", "Winking" };
	/**
	 * Filled in setupViews and keyed by the exact strings in categoryNames.
	 */
	Map<String, ArrayList<String>> emoticonsByCategory = new HashMap<String, ArrayList<String>>();

	public EmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void setupViews() {
		super.setupViews();

		// Cleared first, so a repeated setup replaces the lists instead of keeping stale ones.
		emoticonsByCategory.clear();
		for (int category = 0; category < categoryNames.length; category++) {
			String key = categoryNames[category];
			String emoticon_category = "emoticon_" + key.toLowerCase();
			// getIdentifier returns 0 when no such array exists, and getStringArray then throws
			// Resources.NotFoundException.
			int category_id = context.getResources().getIdentifier(
					emoticon_category, "array", context.getPackageName());
			String[] emoticonArray = context.getResources().getStringArray(
					category_id);
			ArrayList<String> emoticonList = new ArrayList<String>();
			Collections.addAll(emoticonList, emoticonArray);
			emoticonsByCategory.put(key, emoticonList);

		}

		// The adapter is built once and reused; later setups only tell it that its data changed.
		if (pagerAdapter3 == null) {
			pagerAdapter3 = new EmoticonPagerAdapter(this, this);
		} else {
			pagerAdapter3.notifyDataSetChanged();
		}

		viewPager.setAdapter(pagerAdapter3);
		// Page changes reach this view through the tab indicator, which must be bound to the pager
		// before the listener is set.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.notifyDataSetChanged();
		tabIndicator.setOnPageChangeListener(this);
	}

	@Override
	public final void onShow() {
		setVisibility(View.VISIBLE);
		// onHide removed the adapter, so it is set again before the saved tab is restored.
		viewPager.setAdapter(pagerAdapter3);
		tabIndicator.setCurrentTab(currentPage);
	}

	@Override
	public final void onHide() {
		setVisibility(View.GONE);
		if (viewPager != null && pagerAdapter3 != null) {
			// Detaching the adapter lets the pager drop its page views while the panel is hidden.
			viewPager.setAdapter(null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// free the pages' memory once scrolling has stopped
		if (state == 0) {
			System.gc();
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reads the pager's current item. onShow uses the stored value to restore the tab.
		currentPage = viewPager.getCurrentItem();
	}

}
