package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixvonix.lib.Config;
import com.ixvonix.lib.Session;
import com.ixvonix.lib.SuggestionList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SuggestTest {
    private Context context;
    private Suggest suggest;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        suggest = new Suggest(context, Locale.US);
    }

    @After
    public void tearDown() {
        suggest.close();
    }

    static List<String> words(SuggestionList list) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            words.add(list.getWord(i));
        }
        return words;
    }

    /** Asks until the dictionaries, which open in the background, answer with the word. */
    static SuggestionList await(Suggest suggest, String typed, String prevWord, String expected)
            throws InterruptedException {
        Session session = new Session();
        session.setTypedWord(typed);
        long end = System.currentTimeMillis() + 30000;
        SuggestionList list = suggest.getSuggestions(session, prevWord);
        while (!words(list).contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            list = suggest.getSuggestions(session, prevWord);
        }
        return list;
    }

    @Test
    public void completesPrefixThenPredictsNextWord() throws Exception {
        SuggestionList list = await(suggest, "hel", null, "hello");
        assertEquals("hel", list.getWord(0));
        assertTrue(words(list).toString(), words(list).contains("help"));
        assertTrue(words(list).contains("hello"));

        list = await(suggest, "", "good", "morning");
        assertTrue(list.isPrediction);
        assertTrue(words(list).toString(), words(list).containsAll(java.util.Arrays.asList("morning", "night", "luck")));
        assertEquals("morning", list.getWord(0));
    }

    @Test
    public void correctsMisspeltWordOnlyWhileAutoCorrectionIsOn() throws Exception {
        SuggestionList list = await(suggest, "teh", null, "the");
        assertTrue(list.hasAutoCorrection());
        assertFalse(list.typedWordValid);
        assertEquals("the", list.getWord(1));

        Config.setAutoCorrectMode(PreferenceManager.getDefaultSharedPreferences(context),
                context.getString(com.ikeyboard.theme.petal.R.string.auto_correction_threshold_mode_index_off));
        Session session = new Session();
        session.setTypedWord("teh");
        list = suggest.getSuggestions(session, null);
        assertFalse(list.hasAutoCorrection());
        assertFalse(words(list).contains("the"));
    }

    @Test
    public void learnsTypedWords() throws Exception {
        await(suggest, "hel", null, "hello");
        Session session = new Session();
        session.setTypedWord("zorb");
        assertFalse(words(suggest.getSuggestions(session, null)).contains("zorblax"));

        suggest.learn("my", "zorblax");
        assertTrue(words(suggest.getSuggestions(session, null)).contains("zorblax"));
        assertTrue(suggest.isValidWord("zorblax"));
        assertTrue(words(suggest.getSuggestions(new Session(), "my")).contains("zorblax"));
    }
}
