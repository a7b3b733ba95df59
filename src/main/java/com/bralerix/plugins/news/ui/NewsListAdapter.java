package com.bralerix.plugins.news.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.trends.pojo.HotNews;
import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of a news list: each headline with its source. */
public class NewsListAdapter extends BaseAdapter {
    private final List<HotNews> news = new ArrayList<>();

    public void setNews(List<HotNews> items) {
        news.clear();
        news.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public HotNews getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        }
        HotNews item = getItem(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.news_source)).setText(item.getSource());
        return convertView;
    }
}
