package com.bralerix.plugins.yahoosearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.android.inputmethod.latin.plugin.PluginManager;
import com.bralerix.search.SearchActivity;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEnabledSubtypes.class)
public class YahooSearchViewTest {

    @Test
    public void searchButtonOpensTheSearchScreenWithTheTypedWords() throws Exception {
        KeyboardHost.reset("en_US");
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        PluginManager.isActive = true;
        YahooSearchView view = new YahooSearchView(host.ime);
        ((EditText) view.findViewById(R.array.yahoo_search_input)).setText("snow boots");
        view.findViewById(R.array.yahoo_search_button).performClick();

        Intent next = shadowOf(host.ime).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("snow boots", next.getStringExtra("keyword"));
        assertFalse(PluginManager.isActive);
    }
}
