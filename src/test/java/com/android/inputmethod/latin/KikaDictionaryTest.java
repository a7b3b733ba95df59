package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixvonix.lib.Session;
import com.ixvonix.lib.SuggestionList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The engine behind the dictionaries, as KikaDictionary opens it on the bundled word list of a
 * language and the contacts dictionary fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class KikaDictionaryTest {
    private Context context;
    private KikaDictionary dictionary;

    /** The system's contacts: display names, no owner profile. */
    public static class Contacts extends ContentProvider {
        static final List<String> names = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; uri.getPath().startsWith("/contacts") && i < names.size(); i++) {
                cursor.addRow(projection.length == 1 ? new Object[]{i} : new Object[]{i, names.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dictionary = new KikaDictionary("KIKA_MAIN", Locale.US, context);
    }

    @After
    public void tearDown() {
        dictionary.close();
        KikaDictionaryUtils.setIMEOption(ImeOptionType.AUTO_CORRECTION, true);
    }

    private List<String> words(String typed, String prevWord) {
        Session session = new Session();
        session.setTypedWord(typed);
        List<String> words = new ArrayList<>();
        List<SuggestionList.Suggestion> found = dictionary.getSuggestions(session, prevWord, null, false, null);
        for (int i = 0; found != null && i < found.size(); i++) {
            words.add(found.get(i).word);
        }
        return words;
    }

    /** Asks until the engine, which opens in the background, answers with the word. */
    private List<String> await(String typed, String prevWord, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        List<String> words = words(typed, prevWord);
        while (!words.contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            words = words(typed, prevWord);
        }
        assertTrue(words.toString(), words.contains(expected));
        return words;
    }

    @Test
    public void completesByFrequencyAndPredictsTheNextWords() throws Exception {
        List<String> words = await("hel", null, "hello");
        assertTrue(words.toString(), words.indexOf("help") < words.indexOf("hello"));
        assertTrue(KikaDictionaryUtils.isValidWord("Hello"));
        assertFalse(KikaDictionaryUtils.isValidWord("hel"));
        // A word that follows the previous one comes first.
        assertEquals("morning", await("m", "good", "morning").get(0));
        assertEquals(Arrays.asList("morning", "night", "luck", "day"), words("", "good"));
    }

    @Test
    public void correctsOneEditOnlyWhileAutoCorrectionIsOn() throws Exception {
        assertEquals("the", await("teh", null, "the").get(0));
        KikaDictionaryUtils.setIMEOption(ImeOptionType.AUTO_CORRECTION, false);
        assertFalse(words("teh", null).contains("the"));
    }

    @Test
    public void contactNamesArePredictedAndFollowChanges() throws Exception {
        Contacts.names.clear();
        Contacts.names.add("Quirina Oakhart");
        Contacts.names.add("someone@example.com");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        new KikaContactsDictionary(context);
        await("oak", null, "Oakhart");
        await("qui", null, "Quirina");
        assertFalse(KikaDictionaryUtils.isValidWord("someone@example.com"));

        Contacts.names.set(0, "Yolanda Brix");
        context.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        await("bri", null, "Brix");
        assertFalse(words("oak", null).contains("Oakhart"));
    }
}
