/*
 * Base frame for each sticker page. Every constructor inflates the shared layout and binds the
 * grid, empty, error and placeholder views that subclasses use. load and release do nothing here
 * and are overridden by pages that fetch or free content. setListener stores a StickerListener for
 * subclasses.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ikeyboard.theme.petal.R;

public class StickerView extends FrameLayout {

    protected StickerGridView gridView;
    protected FrameLayout emptyView;
    protected LinearLayout errorView;
    protected ImageView placeholderImage;
	protected StickerListener listener;

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

    /**
     * Inflates into this frame and must run before any subclass touches gridView or the other
     * views. An id missing from the layout leaves its field null.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.e_ikemoji_sticker_view, this);
        gridView = (StickerGridView) findViewById(R.id.grid_view);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        errorView = (LinearLayout) findViewById(R.id.error_view);
        placeholderImage = (ImageView) findViewById(R.id.placeholder_icon);
    }
	
	public StickerView(Context context) {
		super(context);
		initViews(context);
	}
    
    /**
     * Does nothing here; subclasses fill the grid.
     */
    public void load() {
        
    }
    
    public final void setListener(StickerListener l) {
        listener = l;
    }
	
    /**
     * Does nothing here; the overrides shown call super and then drop the cell images and the
     * adapter.
     */
    public void release() {
    	
    }
}
