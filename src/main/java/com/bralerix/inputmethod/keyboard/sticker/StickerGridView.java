/*
 * Grid used by the sticker pages that also acts as a DataLoadListener for remote GIF results.
 * onLoadStart empties its own sticker list and the current StickerAdapter. onLoadSuccess rebuilds
 * the list from each item's fixed-width image URL and pushes it to the adapter. Both constructors
 * install a recycler listener and a scroll listener that wraps a ScrollLoadListener.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.b.a.b.f_2;
import com.bralerix.model.gif.GifData;
import com.bralerix.model.gif.GifData.DataEntity.ImagesEntity.Fixed_widthEntity;
import com.bralerix.model.sticker.BaseStickerDate;
import com.bralerix.utils.DataLoadListener;
import com.bralerix.utils.DataLoader;

import java.util.ArrayList;
import java.util.List;

public class StickerGridView extends GridView implements DataLoadListener {
	
	/**
	 * A single list that is cleared and refilled on each load rather than replaced.
	 */
	private List<BaseStickerDate> stickers = new ArrayList<BaseStickerDate>();
	
	public StickerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRecyclerListener(new RecycleListener(this));
		setOnScrollListener(new com.b.a.b.f.c_2(f_2.a(), new ScrollLoadListener(this)));
	}
	
	public StickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRecyclerListener(new RecycleListener(this));
		setOnScrollListener(new com.b.a.b.f.c_2(f_2.a(), new ScrollLoadListener(this)));
	}

	@Override
	public final void onLoadStart(String category) {
		stickers.clear();
		// The adapter must be a StickerAdapter, or the cast throws ClassCastException. With no
		// adapter set, the update is skipped.
		final StickerAdapter adapter = (StickerAdapter) getAdapter();
		if (adapter != null) {
			adapter.setData(stickers);
			adapter.notifyDataSetChanged();
		}
		// Resource 0 removes the background.
		setBackgroundResource(0);
	}

	@Override
	public final void onLoadSuccess(String category, String topic, Object object,
			DataLoader loader) {
		GifData data = (GifData) object;
		// A null result or null data list leaves the list as onLoadStart left it, but the
		// background is still cleared.
		if (data != null && data.getData() != null) {
			stickers.clear();
			int length = data.getData().size();
			for (int i = 0; i < length; i++) {
	            // Only the fixed-width rendition's URL is kept, one entry per item in order.
	            final Fixed_widthEntity entity = data.getData().get(i).getImages().getFixed_width();
	            BaseStickerDate gifData = new BaseStickerDate();
	            gifData.stickerUrl = entity.getUrl();
	            stickers.add(gifData);
			}
			final StickerAdapter adapter = (StickerAdapter) getAdapter();
			if (adapter != null) {
				adapter.setData(stickers);
				adapter.notifyDataSetChanged();
			}
		}
		setBackgroundResource(0);
	}
}
