package com.android.inputmethod.latin.settings.help_feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedBackNewsTest {

    @Test
    public void tabsLoadTheirPagesAndFeedbackOpensAnEmail() {
        HelpFeedBackNews activity = Robolectric.setupActivity(HelpFeedBackNews.class);
        String[] types = {"tutorials", "faq", "news"};
        for (int i = 0; i < 3; i++) {
            String url = shadowOf(activity.webViews[i]).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://api.helpcenter.example/assets/getAssets?packageName="
                    + activity.getPackageName()));
            assertTrue(url, url.endsWith("&type=" + types[i]));
        }

        activity.findViewById(R.array.help_tab_faq).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.array.help_pager)).getCurrentItem());
        assertEquals(1, activity.currentPage);
        assertEquals(View.VISIBLE, activity.findViewById(R.array.help_tab_faq_line).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.array.help_tab_tutorials_line).getVisibility());

        activity.findViewById(R.array.help_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@helpcenter.example", email.getDataString());
        assertEquals("Keyboard feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
