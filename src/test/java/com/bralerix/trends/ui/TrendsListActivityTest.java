package com.bralerix.trends.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ikeyboard.theme.petal.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendsListActivityTest {

    @Test
    public void trendingStoriesAreListedAndOneIsSearched() throws Exception {
        LocalServer.start();
        TrendsListActivity activity = Robolectric.buildActivity(TrendsListActivity.class).setup().get();
        ListView stories = activity.findViewById(R.id.suggestion_list);
        for (int i = 0; i < 600 && stories.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, stories.getAdapter().getCount());

        shadowOf(stories).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=Winter%20storm",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_layout).getVisibility());
    }
}
