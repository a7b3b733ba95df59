package com.bralerix.trends.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.trends.pojo.HotWords;

import java.util.ArrayList;
import java.util.List;

/** The cells of a hot words grid: each word. */
public class HotWordsAdapter extends BaseAdapter {
    private final List<HotWords> items = new ArrayList<>();

    public HotWordsAdapter(Context context) {
    }

    public void setItems(List<HotWords> words) {
        items.clear();
        items.addAll(words);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HotWords getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getWord());
        return convertView;
    }
}
