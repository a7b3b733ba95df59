package com.ixvonix.lib;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.KeyboardHost;
import com.bralerix.ui.ThemeDetailActivity;
import com.bralerix.widget.UltimateRecyclerView;
import com.ikeyboard.theme.petal.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeLocalFragmentTest {

    /** The themes tab lists the themes of the server's theme page; a card opens its detail. */
    @Test
    public void listsTheServersThemesAndACardOpensItsDetail() throws Exception {
        LocalServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeLocalFragment fragment = ThemeLocalFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        Lists.childShowing(list, "Ocean");
        List<String> texts = Lists.texts(list);
        assertTrue(texts.toString(), texts.contains("Forest"));

        View ocean = KeyboardHost.findText(list, "Ocean");
        while (!ocean.isClickable()) {
            ocean = (View) ocean.getParent();
        }
        ocean.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ocean", detail.getBundleExtra("theme_data").getString("theme_name"));
        // the list's theme has no description: the detail shows none, not "null"
        TextView description = (TextView) Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get()
                .findViewById(R.id.description_text);
        assertEquals("", description.getText().toString().trim());
    }

    /** On the server's error the tab shows the four themes bundled as its fallback. */
    @Test
    public void serverErrorShowsTheBundledThemes() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeLocalFragment fragment = ThemeLocalFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.showErrorState();
        List<String> texts = Lists.texts(fragment.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ocean", "Forest", "Sunset", "Night")));
    }
}
