/*
 * Sticker page whose content comes from an OnlineLoadTask, started on the shared AsyncTask thread
 * pool each time load is called. release clears the images of visible GIF cells and removes the
 * grid adapter.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

public class OnlineStickerView extends StickerView {
	
	Context		context;

	public OnlineStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public OnlineStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public OnlineStickerView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void load() {
		OnlineLoadTask task = new OnlineLoadTask(this);
		// Every call starts a new task; nothing here cancels an earlier one.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public final void release() {
		super.release();
		// Only cells tagged with a GifViewHolder have their image cleared; other cells are
		// skipped.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View child = gridView.getChildAt(i);
			if (child != null && child.getTag() != null && child.getTag() instanceof GifViewHolder) {
				((GifViewHolder)child.getTag()).image.setImageDrawable(null);
			}
		}
		gridView.setAdapter(null);
	}
}
