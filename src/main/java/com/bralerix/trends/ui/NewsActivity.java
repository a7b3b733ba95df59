/*
 * Screen that lists hot news. onCreate starts a HotNewsRequest, and its callback fills the
 * adapter, attaches it to the list, and opens NewsDetailActivity with the tapped item's address.
 * The return button closes the screen.
 */
package com.bralerix.trends.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.bralerix.plugins.news.ui.NewsDetailActivity;
import com.bralerix.plugins.news.ui.NewsListAdapter;
import com.bralerix.trends.api.HotNewsRequest;
import com.bralerix.trends.api.TrendsRequest;
import com.bralerix.trends.pojo.HotNews;

import java.util.List;

public class NewsActivity extends Activity implements View.OnClickListener {

    NewsListAdapter newsAdapter;
    ListView newsList;

    /**
     * The adapter exists from construction, so the callback can fill it whenever the load returns.
     */
    public NewsActivity() {
        newsAdapter = new NewsListAdapter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_button) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        newsList = (ListView) findViewById(R.id.news_list);
        TextView headline_name_text = (TextView) findViewById(R.id.headline_name_text);
        headline_name_text.setText(R.string.headlines_title);
        findViewById(R.id.return_button).setOnClickListener(this);
        HotNewsRequest newsRequest = new HotNewsRequest();
        // The list has no adapter until onLoaded runs, so it shows nothing before then.
        newsRequest.load(new HotNewsCallback(this), HotNews.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Lists the news loaded; a tap opens the news page.
    static class HotNewsCallback implements TrendsRequest.Listener<HotNews> {
        private final NewsActivity activity;

        HotNewsCallback(NewsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(List<HotNews> items) {
            // The adapter is attached only after its items are set, and each call installs a fresh
            // click listener.
            activity.newsAdapter.setItems(items);
            activity.newsList.setAdapter(activity.newsAdapter);
            activity.newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    // The detail screen receives the item's address under the "newsUrl" key.
                    intent.putExtra("newsUrl", activity.newsAdapter.getItem(position).getUrl());
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public void onFailed(String message) {
        }
    }
}
