/*
 * A vertical grid RecyclerView that shows one page of emoji keys. The four-argument constructor
 * builds an EmojiAdapter that holds the click handler, click filter and span count, plus a
 * GridLayoutManager that asks that adapter for span sizes; setData and setWidth then pass keys and
 * cell width to the same adapter.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixvonix.lib.EmojiAdapter;
import com.ixvonix.lib.EmojiClickHandler;
import com.ixvonix.lib.EmojiKey;

import java.util.List;

public class EmojiCategoryView extends RecyclerView {

    private EmojiAdapter adapter;
    private GridLayoutManager layoutManager;

    public EmojiCategoryView(Context context, int spanCount, EmojiClickHandler clickHandler, EmojiAdapter.EmojiClickFilter clickFilter) {
        super(context);
        adapter = new EmojiAdapter();
        adapter.setItemListener(clickHandler);
        adapter.setClickFilter(clickFilter);
        adapter.setSpanCount(spanCount);
        layoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);

        // The layout manager asks the adapter for each position's span at layout time, so both
        // must be built with the same spanCount for rows to add up.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(adapter);

    }


    /**
     * The inflation constructors leave adapter unset, so setData and setWidth need an instance
     * built by the four-argument constructor.
     */
    public EmojiCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiCategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @MainThread
    public void setData(List<EmojiKey> keys) {
        adapter.setItems(keys);
    }

    public void setWidth(int width) {
        adapter.setEmojiSize(width);
    }
}
