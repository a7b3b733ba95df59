/*
 * Sticker page showing recently used stickers. load creates a StickerAdapter with the current
 * click listener and fills it from GifUtils.getRecentStickers. refreshRecent rereads the same
 * source and pushes it into the existing adapter. recentList is the one list given to the adapter,
 * and it is cleared and refilled in place.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralerix.inputmethod.keyboard.gif.GifUtils;
import com.bralerix.model.sticker.BaseStickerDate;

import java.util.ArrayList;
import java.util.List;

public class RecentStickerView extends StickerView {
	
	private Context		context;
	StickerAdapter adapter;
    
    /**
     * Must be set before load, because the adapter receives the listener only when it is created.
     */
    private StickerClickListener clickListener;
	
	private final List<BaseStickerDate> recentList = new ArrayList<BaseStickerDate>();

	public RecentStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RecentStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public RecentStickerView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void load() {
		this.adapter = new StickerAdapter(context, this.clickListener);
        List<BaseStickerDate> dataList = GifUtils.getRecentStickers(context);
        // Only a non-empty result replaces recentList; null or empty keeps its current contents.
        if (dataList != null && !dataList.isEmpty()) {
            recentList.clear();
            recentList.addAll(dataList);
        }
		adapter.setData(recentList);
		gridView.setAdapter(adapter);
		emptyView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}
	
    public final void setClickListener(StickerClickListener l) {
        clickListener = l;
    }
    
    /**
     * Replaces the contents without notifying any adapter.
     */
    public final void setRecent(List<BaseStickerDate> list) {
    	recentList.clear();
    	recentList.addAll(list);
    }
	
	@Override
	public final void release() {
		super.release();
		// Clears the image of each visible StickerViewHolder cell before dropping the adapter.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View child = gridView.getChildAt(i);
			if (child != null && child.getTag() != null && child.getTag() instanceof StickerViewHolder) {
				((StickerViewHolder)child.getTag()).image.setImageDrawable(null);
			}
		}
		gridView.setAdapter(null);
	}
	
	public final void refreshRecent() {
        List<BaseStickerDate> dataList = GifUtils.getRecentStickers(context);
        // The same rule as load: only a non-empty result replaces the list.
        if (dataList != null && !dataList.isEmpty()) {
            recentList.clear();
            recentList.addAll(dataList);
        }
		// Before the first load the adapter is null, so only recentList is updated.
		if (adapter != null) {
			adapter.setData(recentList);
			adapter.notifyDataSetChanged();
		}
	}
}
