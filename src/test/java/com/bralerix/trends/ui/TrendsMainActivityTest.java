package com.bralerix.trends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.trends.TrendsBadgeManager;
import com.bralerix.trends.TrendsManager;
import com.google.gson.Gson;
import com.bralerix.trends.pojo.HotWords;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.Waits;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrendsMainActivityTest {

    @Test
    public void hotWordsNewsAndVideosShowAndAHotWordOpensItsResults() throws Exception {
        LocalServer.start();
        TrendsMainActivity activity = Robolectric.buildActivity(TrendsMainActivity.class,
                new Intent().putExtra("fromPage", "keyboard")).setup().get();
        GridView words = activity.findViewById(R.id.words_view);
        ListView news = activity.findViewById(R.id.news_list);
        ListView videos = activity.findViewById(R.id.videos_list);
        for (int i = 0; i < 600 && (words.getAdapter() == null || news.getAdapter() == null
                || videos.getAdapter() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("world cup", ((HotWords) words.getAdapter().getItem(0)).getWord());
        assertEquals(3, news.getAdapter().getCount());
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_words_icon).getVisibility());

        shadowOf(words).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("sports", next.getStringExtra(SearchResultWebView.categoryKey));
        SearchResultWebView results = Robolectric.buildActivity(SearchResultWebView.class, next).setup().get();
        WebView web = results.findViewById(R.id.search_result_web_view);
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=world%20cup",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aTypedQueryShowsItsSuggestions() throws Exception {
        LocalServer.start();
        TrendsMainActivity activity = Robolectric.buildActivity(TrendsMainActivity.class,
                new Intent().putExtra("fromPage", "keyboard")).setup().get();
        ((EditText) activity.findViewById(R.id.input)).setText("hel");
        GridView results = activity.findViewById(R.id.results);
        Waits.waitFor(() -> results.getAdapter() != null);
        assertEquals("hello", results.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.results_panel).getVisibility());
    }

    @Test
    @Config(shadows = ShadowEnabledSubtypes.class)
    public void moreSearchesOpensTheTrendsListFromTheKeyboard() throws Exception {
        LocalServer.start();
        KeyboardHost.reset("en_US");
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        TrendsMainActivity activity = Robolectric.buildActivity(TrendsMainActivity.class,
                new Intent().putExtra("fromPage", "keyboard")).setup().get();
        activity.findViewById(R.id.more_searches).performClick();

        Intent next = shadowOf(host.ime).getNextStartedActivity();
        assertEquals(TrendsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("keyword"));
    }

    @Test
    public void hotWordsAreNewOnlyWhenALoadBringsOtherWords() {
        Gson gson = new Gson();
        HotWords snow = gson.fromJson("{\"word\":\"snow\"}", HotWords.class);
        HotWords rain = gson.fromJson("{\"word\":\"rain\"}", HotWords.class);
        TrendsBadgeManager.onHotWordsLoaded(Arrays.asList(snow));
        assertTrue(TrendsBadgeManager.hasNewHotWords());
        assertTrue(TrendsManager.hasNewTrends());
        TrendsBadgeManager.onHotWordsLoaded(Arrays.asList(snow));
        assertFalse(TrendsBadgeManager.hasNewHotWords());
        assertFalse(TrendsManager.hasNewTrends());
        TrendsBadgeManager.onHotWordsLoaded(Arrays.asList(snow, rain));
        assertTrue(TrendsBadgeManager.hasNewHotWords());
    }
}
