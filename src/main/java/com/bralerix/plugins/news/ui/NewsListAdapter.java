package com.bralerix.plugins.news.ui;

import android.view.View;
import android.widget.TextView;

import com.bralerix.trends.pojo.HotNews;
import com.bralerix.trends.ui.adapter.ItemListAdapter;
import com.ikeyboard.theme.petal.R;

/** The rows of a news list: each headline with its source. */
public class NewsListAdapter extends ItemListAdapter<HotNews> {

    public NewsListAdapter() {
        super(R.layout.item_news);
    }

    @Override
    protected void bind(View row, HotNews item) {
        ((TextView) row.findViewById(R.id.news_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.news_source)).setText(item.getSource());
    }
}
