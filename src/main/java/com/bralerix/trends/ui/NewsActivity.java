package com.bralerix.trends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.bralerix.plugins.news.ui.NewsListAdapter;
import com.bralerix.trends.pojo.HotNews;
import com.bralerix.trends.request.HotNewsRequest;

public class NewsActivity extends Activity implements View.OnClickListener {

    NewsListAdapter newsAdapter;
    ListView newsList;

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
        newsRequest.fetch(new HotNewsCallback(this), HotNews.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
