/*
 * Grid that shows the results of a GIF search request. As a request callback it first receives
 * showLoading, which fills items with two placeholders. It then receives onDataLoaded, which
 * rebuilds items as a leading placeholder, one entry per result and a trailing loading entry.
 * Changes reach the screen only while a GifGridAdapter is attached. releaseImages clears the
 * drawables of visible cells and detaches the adapter.
 */
package com.bralerix.inputmethod.keyboard.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.b.a.b.f_2;
import com.bralerix.model.gif.Data;
import com.bralerix.model.gif.GifData;
import com.bralerix.utils.RequestCallback;
import com.bralerix.utils.RequestInfo;

import java.util.ArrayList;
import java.util.List;

public class GifGridView extends GridView implements RequestCallback {
    /**
     * Rebuilt by each callback and passed to the adapter through setItems.
     */
    private List<Data> items = new ArrayList<Data>();

    public GifGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setRecyclerListener(new GridRecyclerListener(this));
        // scrollListener is a field initialiser, which runs after super() and before this line, so
        // it is non-null here.
        this.setScrollListener(scrollListener);
    }

    public GifGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setRecyclerListener(new GridRecyclerListener(this));
        this.setScrollListener(scrollListener);
    }

    public final void releaseImages() {
        // Only visible cells exist as children. A cell whose tag is a GifViewHolder has its image
        // drawable cleared.
        for (int i = 0; i < GifGridView.this.getChildCount(); ++i) {
            View child = GifGridView.this.getChildAt(i);
            if (child != null && child.getTag() != null
                    && child.getTag() instanceof GifViewHolder) {

                ((GifViewHolder) child.getTag()).image.setImageDrawable(null);
            }
        }

        // After this the grid has no adapter, and EmojiGifView.searchGifs builds a new one on the
        // next search.
        GifGridView.this.setAdapter(null);
    }

    public final void setScrollListener(AbsListView.OnScrollListener listener) {
        this.setOnScrollListener(new com.b.a.b.f.c_2(f_2.a(), listener));
    }

    protected AbsListView.OnScrollListener scrollListener = new GridScrollListener(this);

    @Override
    public final void showLoading(String query) {
        this.items.clear();
        // Both placeholders use category index Integer.MAX_VALUE, which EmojiGifView.addRecentGif
        // never saves.
        Data empty = new Data(null, "", "", 0, 0, Integer.MAX_VALUE,
                query);
        Data loading = new Data("drawable://2130838380", "", "",
                0, 0, Integer.MAX_VALUE, query);
        this.items.add(empty);
        this.items.add(loading);
        GifGridAdapter adapter = (GifGridAdapter) this
                .getAdapter();
        if (adapter != null) {
            adapter.setItems(this.items);
            adapter.notifyDataSetChanged();
        }

        this.setBackgroundResource(0);
    }

    @Override
    public final void onDataLoaded(String url, String query,
                                   Object result, RequestInfo requestInfo) {
        GifData gifData = (GifData) result;
        // A null result or null data list leaves the previous items, such as the loading
        // placeholders, in place.
        if (gifData != null && gifData.getData() != null) {
            this.items.clear();
            int gifDataSize = gifData.getData().size();
            Data empty = new Data(null, "", "", 0, 0,
                    Integer.MAX_VALUE, query);
            Data loading = new Data("drawable://2130838380",
                    "", "", 0, 0, Integer.MAX_VALUE, query);
            this.items.add(empty);

            // Each result becomes an entry with the fixed-width URL as its preview, the original
            // mp4 and URL, position i and category 0. Category 0 means a tapped result can be
            // saved as a recent.
            for (int i = 0; i < gifDataSize; ++i) {
                GifData.DataEntity.ImagesEntity.Fixed_widthEntity smallImage = gifData
                        .getData().get(i).getImages().getFixed_width();
                GifData.DataEntity.ImagesEntity.OriginalEntity original = gifData
                        .getData().get(i).getImages().getOriginal();
                String webp = original.getUrl();
                String mobileWebp = original.getMp4();
                String smallPng = smallImage.getUrl();
                Data gifResult = new Data(smallPng, mobileWebp, webp,
                        0, i, 0, query);
                this.items.add(gifResult);
            }

            // The loading entry always comes last, so 41 results give 43 items in total.
            this.items.add(loading);
            GifGridAdapter adapter = (GifGridAdapter) this
                    .getAdapter();
            if (adapter != null) {
                adapter.setItems(this.items);
                adapter.notifyDataSetChanged();
            }
        }

        this.setBackgroundResource(0);
    }

}
