package com.ixvonix.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.Launcher;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.ThemeTryActivity;
import com.bralerix.widget.UltimateRecyclerView;
import com.ikeyboard.theme.petal.R;
import com.torberio.fontsdk.FontCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontLocalFragmentTest {
    private AppCompatActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        Config.customTheme = null;
        Config.setTypeface(null);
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

    /** A font downloaded on the fonts tab and applied from My Fonts draws the keys' labels and the strip's words. */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowEnabledSubtypes.class)
    public void appliedFontDrawsTheKeysAndTheStrip() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KeyboardHost.reset();
        AppCompatActivity tab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocalFontFragment online = LocalFontFragment.newInstance();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, online).commitNow();
        Lists.childShowing(((UltimateRecyclerView) online.getView().findViewById(R.id.recycler_view)).getRecyclerView(), "Mono Oblique").performClick();
        Waits.waitFor(() -> !FontCenter.getInstance().getDownloadedFonts().isEmpty());
        showList();
        Lists.childShowing(list, "Mono Oblique").performClick();
        Typeface font = Config.getTypeface();
        assertNotSame(Typeface.DEFAULT, font);

        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        host.tap("t", "h");
        ViewGroup words = (ViewGroup) ((ViewGroup) host.inputView.findViewById(R.id.suggestion_strip_view)).getChildAt(1);
        assertSame(font, ((TextView) words.getChildAt(0)).getTypeface());
        host.keyboardView().draw(new Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888)));
        assertSame(font, ((Paint) ReflectionHelpers.getField(host.keyboardView(), "paint")).getTypeface());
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
        list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        return Lists.childShowing(list, "Default");
    }
}
