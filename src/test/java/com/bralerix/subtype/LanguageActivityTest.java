package com.bralerix.subtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.SubtypeContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEnabledSubtypes.class)
public class LanguageActivityTest {

    @Test
    public void enablingALanguageAddsItToWhatTheLanguageKeyCycles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardHost.reset("en_US");

        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        CheckBox german = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox row = (CheckBox) list.getChildAt(i).findViewById(R.id.language_check);
            if (row.getText().toString().startsWith("German") || row.getText().toString().startsWith("Deutsch")) {
                german = row;
            }
        }
        german.performClick();

        assertTrue(german.isChecked());
        SubtypeContainer subtypes = SubtypeContainer.getInstance(context);
        assertEquals(2, subtypes.getActiveSubtypeList().size());
        assertEquals("en_US", subtypes.getCurrentSubtype().getLocale());
        assertEquals("de", subtypes.getNextSubtype().getLocale());
    }

    @Test
    public void disablingALanguageBeforeTheCurrentOneKeepsTheCurrentOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardHost.reset("en_US", "de", "ko");
        SubtypeContainer subtypes = SubtypeContainer.getInstance(context);
        assertEquals("de", subtypes.getNextSubtype().getLocale());

        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox row = (CheckBox) list.getChildAt(i).findViewById(R.id.language_check);
            if (row.getText().toString().startsWith("English")) {
                row.performClick();
            }
        }

        assertEquals(2, subtypes.getActiveSubtypeList().size());
        assertEquals("de", subtypes.getCurrentSubtype().getLocale());
    }
}
