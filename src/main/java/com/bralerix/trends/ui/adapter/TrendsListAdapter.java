package com.bralerix.trends.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.trends.pojo.TrendingStory;

import java.util.ArrayList;
import java.util.List;

/** The rows of the trends list: each trending story's title and description. */
public class TrendsListAdapter extends BaseAdapter {
    private final List<TrendingStory> stories = new ArrayList<>();

    public TrendsListAdapter(List<TrendingStory> items) {
        stories.addAll(items);
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public TrendingStory getItem(int position) {
        return stories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TrendingStory item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getDescription());
        return convertView;
    }
}
