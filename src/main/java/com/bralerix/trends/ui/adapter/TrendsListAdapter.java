package com.bralerix.trends.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.bralerix.trends.pojo.TrendingStory;

import java.util.List;

/** The rows of the trends list: each trending story's title and description. */
public class TrendsListAdapter extends ItemListAdapter<TrendingStory> {

    public TrendsListAdapter(List<TrendingStory> items) {
        super(android.R.layout.simple_list_item_2);
        setItems(items);
    }

    @Override
    protected void bind(View row, TrendingStory item) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
    }
}
