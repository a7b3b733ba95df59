/*
 * Shows the stickers of one folder in the inherited grid. loadSticker clears the shared
 * StickerLoader cache and starts a LoadTask on the thread pool with this view as its target.
 * showStickerData, the StickerContentListener callback, turns each path of the result into a
 * BaseStickerDate and fills the grid, or shows the empty state when there are none. reset frees
 * the cell images and the adapter so the view can be hidden and reused.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.bralerix.model.sticker.BaseStickerDate;

import java.util.ArrayList;
import java.util.List;

public class DetialStickerView extends StickerView implements StickerContentListener, StickerListener {

    private Context                     context;
    private OnClickListener             clickListener;

	public DetialStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
	}
    
	public DetialStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
	}
    
	public DetialStickerView(Context context) {
        super(context);
        this.context = context;
	}
    
    @Override
    public final void load() {
    
	}
    
    public final void setClickListener(OnClickListener l) {
        clickListener = l;
    }

	@Override
	public final void showStickerData(StickerResult data) {
		// A positive count is checked first, yet paths may still yield nothing, so the size of the
		// built list is checked again below.
		if (data != null && data.count > 0) {
			// The adapter gets the listener as it is at this moment; a later setClickListener does
			// not change what this adapter was given.
			final StickerAdapter adapter = new StickerAdapter(context, clickListener);
			
			List<BaseStickerDate> details = new ArrayList<BaseStickerDate>();
			for (String path: data.paths) {
				// Only the local path is filled in, giving one entry per path in the same order.
				BaseStickerDate date = new BaseStickerDate();
				date.stickerLocalPath = path;
				details.add(date);
			}
			
			if (details.size() == 0) {
				gridView.setAdapter(null);
				updateEmptyView();
			} else {
				adapter.setData(details);
				gridView.setAdapter(adapter);
				gridView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		} else {
			gridView.setAdapter(null);
			updateEmptyView();
		}
	}

	@Override
	public final void loadSticker(String folder, String topic) {
		StickerLoader loader = new StickerLoader();
		// cache is reached through the class, so clearing it affects every loader and not just the
		// new one.
		StickerLoader.cache.clear();
		LoadTask task = new LoadTask(loader, this, folder);
		// The shared thread pool lets this load run alongside other AsyncTasks instead of queueing
		// behind them on the serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public final void updateEmptyView() {
		if (gridView != null) {
			Adapter adapter = gridView.getAdapter();
			if (adapter == null || adapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				placeholderImage.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
			}
		}
	}
	
	public final void reset() {
		// Each visible cell's image is cleared before the adapter is dropped, so the rows stop
		// holding their drawables.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View child = gridView.getChildAt(i);
			if (child != null && child.getTag() != null && child.getTag() instanceof StickerViewHolder) {
				((StickerViewHolder)child.getTag()).image.setImageDrawable(null);
			}
		}
		gridView.setAdapter(null);

		clickListener = null;
		
		// Ends with the error view shown and the placeholder hidden, the opposite of what
		// updateEmptyView sets for those two.
		emptyView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.VISIBLE);
		placeholderImage.setVisibility(View.GONE);
	}
}
