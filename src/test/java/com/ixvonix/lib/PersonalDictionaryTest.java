package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.UserDictionary;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.EditText;
import android.widget.ListView;

import com.android.inputmethod.latin.SystemProviders;
import com.bralerix.ui.SettingsActivity;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PersonalDictionaryTest {

    /** The English page adds a word and deletes it on a long press; a German word stays off it. */
    @Test
    public void englishPageAddsAndDeletesItsWordsOnly() throws Exception {
        SystemProviders.install();
        Context context = RuntimeEnvironment.getApplication();
        UserDictionary.Words.addWord(context, "Qwzx", 250, null, Locale.GERMAN);
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT,
                PersonalDictionaryLocaleFragment.class.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat locales = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        Lists.childShowing(locales.getListView(), "English (United States)").performClick();
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.personal_dictionary_word)).setText("Vantrel");
        activity.findViewById(R.id.personal_dictionary_add).performClick();
        ListView list = activity.findViewById(R.id.personal_dictionary_list);
        ShadowLooper.idleMainLooper();
        assertEquals("[Vantrel]", Lists.texts(list).toString());

        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        assertFalse(Lists.texts(list).toString(), Lists.texts(list).contains("Vantrel"));
        Cursor words = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.WORD}, null, null, null);
        assertEquals(1, words.getCount());
        assertTrue(words.moveToFirst() && words.getString(0).equals("Qwzx"));
        words.close();
    }
}
