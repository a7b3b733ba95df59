package com.ixvonix.lib;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralerix.Launcher;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.ThemeTryActivity;
import com.ikeyboard.theme.petal.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeLocalFragment2Test {

    @After
    public void tearDown() throws Exception {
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
        ThemeLocalFragment2 fragment = new ThemeLocalFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 60000;
        while (!titles.contains("Dolomite") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            titles = texts(list);
        }
        assertTrue(titles.toString(), titles.contains("My themes"));
        assertTrue(titles.toString(), titles.contains("custom theme"));
        assertTrue(titles.toString(), titles.contains("Pre-installed"));

        childTitled(list, "Dolomite").performClick();

        assertNull(Config.customTheme);
        assertEquals("Dolomite", ThemeManager.getInstance().getCurrentThemeName());
        assertEquals("Dolomite", Config.getThemeName(PreferenceManager.getDefaultSharedPreferences(activity)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeTryActivity.class.getName(), next.getComponent().getClassName());
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View childTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
