package com.bralerix.trends.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.plugins.news.ui.NewsDetailActivity;
import com.ikeyboard.theme.petal.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @Test
    public void newsAreListedAndOneOpensItsPage() throws Exception {
        LocalServer.start();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.news_list);
        for (int i = 0; i < 600 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 480, 800);
        }
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Snow closes mountain roads",
                ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.appsite.example/news/snow.html", next.getStringExtra("newsUrl"));
    }
}
