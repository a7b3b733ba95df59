package com.bralerix.trends.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.trends.pojo.Video;

import java.util.ArrayList;
import java.util.List;

/** The rows of the videos list: each title with its source. */
public class VideoAdapter extends BaseAdapter {
    private final List<Video> items = new ArrayList<>();
    private final boolean showSource;

    public VideoAdapter(Context context, boolean showSource) {
        this.showSource = showSource;
    }

    public void setItems(List<Video> videos) {
        items.clear();
        items.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Video getItem(int position) {
        return items.get(position);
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
        Video item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(showSource ? item.getSource() : "");
        return convertView;
    }
}
