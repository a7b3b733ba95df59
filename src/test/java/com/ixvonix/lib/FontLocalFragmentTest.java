package com.ixvonix.lib;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralerix.Launcher;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.ThemeTryActivity;
import com.bralerix.widget.UltimateRecyclerView;
import com.ikeyboard.theme.petal.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontLocalFragmentTest {
    private AppCompatActivity activity;

    @After
    public void tearDown() {
        Config.customTheme = null;
    }

    /** Tapping a font of the local list stores it as the keyboard's font and opens the try screen. */
    @Test
    public void tappedFontIsAppliedToTheKeyboard() throws Exception {
        View item = showList();
        item.performClick();

        assertEquals("Default", Config.getFontName(PreferenceManager.getDefaultSharedPreferences(activity), null));
        assertTrue(Config.fontSelected);
        assertNotNull(Config.getTypeface());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeTryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** While a custom theme is the keyboard's theme, a font is not applied: a dialog says so. */
    @Test
    public void customThemeBlocksTheFont() throws Exception {
        View item = showList();
        // set after the list is up: ThemeManager's start loads the stored custom theme into it
        Config.customTheme = new CustomTheme2();
        item.performClick();

        assertNull(Config.getFontName(PreferenceManager.getDefaultSharedPreferences(activity), null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private View showList() throws Exception {
        Launcher.enableIme(RuntimeEnvironment.getApplication());
        Launcher.selectIme(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FontLocalFragment fragment = new FontLocalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        return Lists.childShowing(list, "Default");
    }
}
