package com.bralerix.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.customview.MultipleTextView;
import com.ikeyboard.theme.petal.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final String SEARCH = "http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=";

    @Test
    public void keywordAndTypedWordsAreSearchedInTheWebView() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", "snow boots")).setup().get();
        WebView web = activity.findViewById(R.array.web_view);
        assertEquals(SEARCH + "snow%20boots", shadowOf(web).getLastLoadedUrl());

        ((EditText) activity.findViewById(R.array.search_input)).setText("red scarf");
        activity.findViewById(R.array.search_go).performClick();
        assertEquals(SEARCH + "red%20scarf", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void hotWordChipSearchesItsWord() throws Exception {
        LocalServer.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        MultipleTextView chips = activity.findViewById(R.array.search_hot_words);
        for (int i = 0; i < 600 && chips.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("world cup", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.array.search_web_container).getVisibility());

        chips.getChildAt(0).performClick();
        WebView web = activity.findViewById(R.array.web_view);
        assertEquals(SEARCH + "world%20cup", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.array.search_web_container).getVisibility());
    }
}
