package com.bralerix.plugins.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.customview.MultipleTextView;
import com.ikeyboard.theme.petal.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    @Test
    public void headlineOpensItsPage() throws Exception {
        LocalServer.start();
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
        MultipleTextView headlines = activity.findViewById(R.array.search_hot_words);
        for (int i = 0; i < 600 && headlines.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Local team wins the final", ((TextView) headlines.getChildAt(1)).getText().toString());

        headlines.getChildAt(1).performClick();
        WebView web = activity.findViewById(R.array.web_view);
        assertEquals("http://www.appsite.example/news/final.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void givenNewsUrlIsLoaded() {
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("newsUrl", "http://www.appsite.example/news/park.html")).setup().get();
        WebView web = activity.findViewById(R.array.web_view);
        assertEquals("http://www.appsite.example/news/park.html", shadowOf(web).getLastLoadedUrl());
    }
}
