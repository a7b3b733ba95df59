package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.SystemProviders.Contacts;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.KeyboardSwitcher;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The suggestion jobs, each from a text field with the service bound as the system binds it; the
 * system's user dictionary and contacts are played by {@link SystemProviders}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEnabledSubtypes.class})
public class SuggestionJobsTest {
    private Context context;
    private KeyboardHost host;
    private EditText field;
    private LatinIME ime;
    private View inputView;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        KeyboardHost.reset("en_US");
        Contacts.names.clear();
        SystemProviders.install();
    }

    @After
    public void tearDown() {
        if (ime != null) {
            ime.onDestroy();
        }
        // The keyboard's singletons go with the service, as with a new process.
        ReflectionHelpers.setStaticField(KeyboardSwitcher.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.ixvonix.lib.ThemeManager.class, "instance", null);
    }

    private void startKeyboard() throws InterruptedException {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        field = host.field;
        ime = host.ime;
        inputView = host.inputView;
    }

    private void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            ime.onCodeInput(text.charAt(i), -1, -1, false);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The words the strip shows, in their places from left to right. */
    private List<String> strip() {
        ViewGroup words = (ViewGroup) ((ViewGroup) inputView.findViewById(R.id.suggestion_strip_view)).getChildAt(1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; words.getVisibility() == View.VISIBLE && i < words.getChildCount(); i++) {
            if (words.getChildAt(i) instanceof TextView) {
                shown.add(((TextView) words.getChildAt(i)).getText().toString());
            }
        }
        return shown;
    }

    private void tapStrip(String text) {
        ViewGroup words = (ViewGroup) ((ViewGroup) inputView.findViewById(R.id.suggestion_strip_view)).getChildAt(1);
        for (int i = 0; i < words.getChildCount(); i++) {
            if (words.getChildAt(i) instanceof TextView
                    && text.equals(((TextView) words.getChildAt(i)).getText().toString())) {
                words.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + strip());
    }

    /** Empties the field, as when the user starts over in a new one. */
    private void clear() {
        field.setText("");
        ime.onStartInput(new EditorInfo(), true);
    }

    /** Types the word into an empty field until the strip shows what is expected (the dictionaries load in the background). */
    private void typeUntilShown(String typed, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        type(typed);
        while (!strip().contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            clear();
            type(typed);
        }
        assertTrue(strip().toString(), strip().contains(expected));
    }

    @Test
    public void typingShowsCompletionsAPickCommitsWithSpaceThenNextWords() throws Exception {
        startKeyboard();
        typeUntilShown("goo", "good");
        assertEquals(3, strip().size());
        tapStrip("good");
        assertEquals("good ", field.getText().toString());
        assertTrue(strip().toString(), strip().containsAll(Arrays.asList("morning", "night")));
        tapStrip("morning");
        assertEquals("good morning ", field.getText().toString());
    }

    @Test
    public void spaceAutoCorrectsOnlyWhileAutoCorrectionIsOn() throws Exception {
        startKeyboard();
        typeUntilShown("teh", "the");
        assertEquals("the", strip().get(1));
        type(" Teh ");
        assertEquals("the The ", field.getText().toString());

        com.ixvonix.lib.Config.setAutoCorrectMode(PreferenceManager.getDefaultSharedPreferences(context),
                context.getString(R.string.auto_correction_threshold_mode_index_off));
        type("teh ");
        assertEquals("the The teh ", field.getText().toString());
    }

    @Test
    public void unknownWordIsAddedToTheUserDictionaryFromTheHint() throws Exception {
        startKeyboard();
        typeUntilShown("hel", "hello");
        clear();
        type("qwzx ");
        assertTrue(strip().toString(), strip().contains(context.getString(R.string.add_to_dictionary_hint)));
        tapStrip(context.getString(R.string.add_to_dictionary_hint));
        Cursor words = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.WORD, UserDictionary.Words.LOCALE}, null, null, null);
        assertTrue(words.moveToFirst());
        assertEquals(Arrays.asList(1, "qwzx", "en_US"), Arrays.asList(words.getCount(), words.getString(0), words.getString(1)));
        ime.onDestroy();
        ime = null;
        new File(context.getFilesDir(), "UserHistoryDictionary.en_US.dict").delete();
        startKeyboard();
        typeUntilShown("qwz", "qwzx");
    }

    @Test
    public void userDictionaryAndContactsWordsAreSuggestedAndFollowChanges() throws Exception {
        UserDictionary.Words.addWord(context, "Zanzibar", 250, null, null);
        Contacts.names.add("Quirina Oakhart");
        Contacts.names.add("someone@example.com");
        startKeyboard();
        typeUntilShown("zanz", "Zanzibar");
        typeUntilShown("oak", "Oakhart");
        assertFalse(KikaDictionaryUtils.isValidWord("someone@example.com"));
        Contacts.names.set(0, "Yolanda Brix");
        context.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        UserDictionary.Words.addWord(context, "Xylophonic", 250, null, null);
        typeUntilShown("bri", "Brix");
        clear();
        type("oak");
        assertFalse(strip().toString(), strip().contains("Oakhart"));
        typeUntilShown("xylo", "Xylophonic");
    }

    @Test
    public void typedWordsAreLearnt() throws Exception {
        startKeyboard();
        typeUntilShown("hel", "hello");
        clear();
        type("my blorpish ");
        type("blo");
        assertTrue(strip().toString(), strip().contains("blorpish"));
    }

    @Test
    public void aWordTypedOftenRisesForItsPrefix() throws Exception {
        startKeyboard();
        typeUntilShown("hel", "hello");
        clear();
        type("world world world world world wo");
        assertTrue(strip().toString(), strip().contains("world"));
    }

    @Test
    public void ordinaryWordsStayWhileTyposBesideThemAreCorrected() throws Exception {
        startKeyboard();
        typeUntilShown("teh", "the");
        clear();
        type("hi Ok My cat sleeps on my bed teh peopel ");
        assertEquals("hi Ok My cat sleeps on my bed the people ", field.getText().toString());
    }

    @Test
    public void aWordTypedWhereTheCursorWasMovedIsCorrectedOnItsOwn() throws Exception {
        startKeyboard();
        typeUntilShown("teh", "the");
        clear();
        type("hel");
        // the user taps the start of the field, as the system tells the keyboard
        field.setSelection(0);
        ime.onUpdateSelection(3, 3, 0, 0, -1, -1);
        type("teh ");
        assertEquals("the hel", field.getText().toString());
    }

    @Test
    public void autoCorrectionReplacesTheWordInItsCoolFont() throws Exception {
        startKeyboard();
        typeUntilShown("teh", "the");
        clear();
        com.ixvonix.lib.Config.saveCoolFont(PreferenceManager.getDefaultSharedPreferences(context),
                "\u24d7\u24d4\u24db\u24db\u24de");
        type("teh ");
        assertEquals("\u24e3\u24d7\u24d4 ", field.getText().toString());
    }

    @Test
    public void languageKeyShowsTheNewLanguagesWordsAtOnce() throws Exception {
        ShadowEnabledSubtypes.locales = Arrays.asList("en_US", "de");
        startKeyboard();
        typeUntilShown("ha", "have");
        // the word stays at the cursor; its German words come as the German list opens, untyped
        host.tap("\uD83C\uDF10");
        com.ixvonix.lib.Waits.waitFor(() -> strip().contains("hat"));
        assertEquals("ha", field.getText().toString());
    }

    @Test
    public void enablingALanguageDownloadsItsDictionaryAndTheEngineReopensWithIt() throws Exception {
        LocalServer.start();
        ShadowEnabledSubtypes.locales = Arrays.asList("de");
        startKeyboard();
        typeUntilShown("wunder", "wunderbar");
        assertTrue(new File(com.ixvonix.lib.FileUtils2.getExternalDictDir(context), "2_0_de_2").isFile());
        clear();
        type("es dir heute ");
        assertEquals("es dir heute ", field.getText().toString());
    }
}
