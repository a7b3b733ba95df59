package com.ixvonix.lib;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.Launcher;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.ThemeTryActivity;
import com.ikeyboard.theme.petal.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeLocalFragment2Test {

    /** The store is a process-wide singleton that a former test's threads may have rebuilt on their application. */
    @Before
    @After
    public void resetStore() throws Exception {
        Field field = ThemeManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The list shows the custom and preset themes; tapping a preset makes it the keyboard's theme and opens the try screen. */
    @Test
    public void listsCustomAndPresetThemesAndAppliesTheTappedOne() throws Exception {
        Launcher.enableIme(RuntimeEnvironment.getApplication());
        Launcher.selectIme(RuntimeEnvironment.getApplication());
        CustomTheme2 custom = new CustomTheme2();
        custom.timeStamp = 42;
        ThemeManager.getInstance().addOrUpdateCustomTheme(custom);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = showList(activity, "Dolomite");
        List<String> titles = Lists.texts(list);
        assertTrue(titles.toString(), titles.contains("My themes"));
        assertTrue(titles.toString(), titles.contains("custom theme"));
        assertTrue(titles.toString(), titles.contains("Pre-installed"));

        Lists.childShowing(list, "Dolomite").performClick();

        assertNull(Config.customTheme);
        assertEquals("Dolomite", ThemeManager.getInstance().getCurrentThemeName());
        assertEquals("Dolomite", Config.getThemeName(PreferenceManager.getDefaultSharedPreferences(activity)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeTryActivity.class.getName(), next.getComponent().getClassName());
        // titled as the app, not with the list's group ("installed")
        assertEquals("Petal Keyboard", Robolectric.buildActivity(ThemeTryActivity.class, next).setup().get().getTitle().toString());
    }

    /** A preset applied from the list is the keyboard's look: Dolomite's key text and background, then Default's again. */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowEnabledSubtypes.class)
    public void appliedPresetIsWhatTheKeyboardDraws() throws Exception {
        KeyboardHost.reset();
        Launcher.selectIme(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = showList(activity, "Dolomite");

        Lists.childShowing(list, "Dolomite").performClick();
        assertEquals("ff263238 ffeceff1", keyboardColors());
        Lists.childShowing(list, "Default").performClick();
        assertEquals("ffffffff ff202124", keyboardColors());
    }

    /** The keyboard started on a field: its keys' text colour and its background colour. */
    private static String keyboardColors() {
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        KeyDrawParams params = ReflectionHelpers.getField(host.keyboardView(), "drawParams");
        GradientDrawable background = (GradientDrawable) host.inputView.findViewById(R.id.all_keyboard_container).getBackground();
        return Integer.toHexString(params.textColor) + " " + Integer.toHexString(background.getColor().getDefaultColor());
    }

    /** Deleting a custom theme from the list removes it from the store and the list. */
    @Test
    public void deletedCustomThemeLeavesTheList() throws Exception {
        CustomTheme2 custom = new CustomTheme2();
        custom.timeStamp = 43;
        ThemeManager.getInstance().addOrUpdateCustomTheme(custom);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = showList(activity, "custom theme");

        View item = Lists.childShowing(list, "custom theme");
        item.performLongClick();
        item.findViewById(R.id.delete_button_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Lists.layout(list);

        assertEquals(0, ThemeManager.getInstance().getCustomCount());
        assertNull(Config.customTheme);
        assertFalse(Lists.texts(list).toString(), Lists.texts(list).contains("custom theme"));
    }

    /** Shows the local list and waits until it shows an item titled title. */
    private static RecyclerView showList(AppCompatActivity activity, String title) throws Exception {
        ThemeLocalFragment2 fragment = new ThemeLocalFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        Lists.childShowing(list, title);
        return list;
    }
}
