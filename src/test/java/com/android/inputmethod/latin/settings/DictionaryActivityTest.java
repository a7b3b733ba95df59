package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvonix.lib.DictionaryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    @Test
    public void listsTheDictionaryOfEachLanguage() {
        DictionaryActivity activity = Robolectric.setupActivity(DictionaryActivity.class);
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListAdapter adapter = fragment.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        // one row a language whose dictionary ships as raw main_<language>
        assertEquals(3, rows.size());
        assertTrue(rows.toString(), rows.contains("English (version 1)"));
        assertTrue(rows.toString(), rows.contains("German (version 1)"));
        assertTrue(rows.toString(), rows.contains("Korean (version 1)"));
    }

    @Test
    public void aTruncatedDictionaryFileIsPassedOver() throws Exception {
        File dicts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dicts");
        assertTrue(dicts.mkdirs() && new File(dicts, DictionaryManager.encodeName("main:de")).createNewFile());
        DictionaryActivity activity = Robolectric.setupActivity(DictionaryActivity.class);
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, fragment.getListAdapter().getCount());
    }
}
