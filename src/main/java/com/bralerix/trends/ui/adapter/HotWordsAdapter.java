package com.bralerix.trends.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralerix.trends.pojo.HotWords;

/** The cells of a hot words grid: each word. */
public class HotWordsAdapter extends ItemListAdapter<HotWords> {

    public HotWordsAdapter(Context context) {
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void bind(View row, HotWords item) {
        ((TextView) row).setText(item.getWord());
    }
}
