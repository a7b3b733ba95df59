/*
 * Sticker page that lists fixed local image folders as categories. load builds the category list
 * once. On every call it gives the grid a fresh LocalCategoryAdapter, whose click listener is
 * bound to this view, and shows the grid in place of the empty view.
 */
package com.bralerix.inputmethod.keyboard.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.sticker.StickerCategoryData;

import java.util.ArrayList;
import java.util.List;

public class LocalStickerView extends StickerView {
	
	Context context;
    
    protected List<StickerCategoryData> categories;

	public LocalStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
	}
    
	public LocalStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
	}
    
	public LocalStickerView(Context context) {
        super(context);
        this.context = context;
	}
    
    @Override
    public final void load() {
        // The list is built only on the first load; later calls reuse the same entries.
        if (categories == null) {
            categories = new ArrayList<StickerCategoryData>();
            
            // Each entry takes an icon resource, a label and a folder path on external storage.
            // The same icon is then also assigned to the icon field directly.
            StickerCategoryData icome = new StickerCategoryData(R.drawable.app_icon_messenger, "Messenger", "/sdcard/Pictures/Messenger/");
            icome.icon = R.drawable.app_icon_messenger;
            categories.add(icome);
            
            icome = new StickerCategoryData(R.drawable.app_icon_whatsapp, "WhatsApp", "/sdcard/WhatsApp/Media/WhatsApp Images/Sent/");
            icome.icon = R.drawable.app_icon_whatsapp;
            categories.add(icome);
        }
        // Each call creates a new adapter over the shared list, with clicks routed through a
        // listener bound to this view.
        final LocalCategoryAdapter adapter = new LocalCategoryAdapter(this);
        adapter.setCategories(categories);
        adapter.setClickListener(new LocalCategoryClickListener(this));
        this.gridView.setAdapter(adapter);
        this.gridView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
	}
}
