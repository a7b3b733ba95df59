package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.suggestions.MoreSuggestionsView;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.bralerix.inputmethod.keyboard.voice.VoiceInputView;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.KeyboardConstants;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.SuggestionList;
import com.ixvonix.lib.SuggestionsPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The more-suggestions pane and voice input, from the keyboard on a text field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEnabledSubtypes.class)
public class MoreSuggestionsAndVoiceTest {
    private KeyboardHost host;

    @Before
    public void setUp() throws Exception {
        KeyboardHost.reset("en_US");
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.ime.onDestroy();
        }
    }

    private ViewGroup stripWords() {
        return (ViewGroup) ((ViewGroup) host.inputView.findViewById(R.id.suggestion_strip_view)).getChildAt(1);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view, KeyInfo key) {
        long now = SystemClock.uptimeMillis();
        int x = key.x + key.width / 2;
        int y = key.y + key.height / 2;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void longPressOnAWordOpensTheRestOfTheListAndAPickCommits() throws Exception {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        long end = System.currentTimeMillis() + 30000;
        // the dictionaries load in the background: type again until the strip shows words
        do {
            host.field.setText("");
            host.ime.onStartInput(new android.view.inputmethod.EditorInfo(), true);
            host.ime.onCodeInput('t', -1, -1, false);
            host.ime.onCodeInput('h', -1, -1, false);
            ShadowLooper.idleMainLooper();
            host.layout();
        } while (stripWords().getChildCount() < 3 && System.currentTimeMillis() < end);
        TextView word = (TextView) stripWords().getChildAt(0);
        assertTrue(word.performLongClick());
        host.layout();

        MoreSuggestionsView pane = (MoreSuggestionsView) find(host.inputView, MoreSuggestionsView.class);
        assertEquals(View.VISIBLE, pane.getVisibility());
        KeyInfo first = pane.getKeyboard().keys.get(0);
        for (int i = 0; i < stripWords().getChildCount(); i++) {
            if (stripWords().getChildAt(i) instanceof TextView) {
                assertFalse(first.getLabel().equals(((TextView) stripWords().getChildAt(i)).getText().toString()));
            }
        }
        tap(pane, first);
        ShadowLooper.idleMainLooper();
        assertEquals(first.getLabel() + " ", host.field.getText().toString());
        assertEquals(View.GONE, pane.getVisibility());
    }

    @Test
    public void thePaneFillsRowsOfThreeFromTheBottomAndStopsAtItsLastRow() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<SuggestionList.Suggestion> words = new ArrayList<>();
        for (String w : new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i"}) {
            words.add(new SuggestionList.Suggestion(w, 100, 0, null, -1, -1));
        }
        SuggestionList list = new SuggestionList(words, false, false, false, false, false);
        MoreSuggestionsView view = new MoreSuggestionsView(context, null);
        com.ixvonix.lib.Keyboard parent = new com.ixvonix.lib.KeyboardBuilder<>(context,
                new com.ixvonix.lib.KeyboardParams()).load(R.xml.kbd_qwerty, null, null).createPane();
        // from the second word on, in two rows at most: b c d below, e f g above; h and i left out
        SuggestionsPane pane = new SuggestionsPane.SuggestionsPaneBuilder(context, view)
                .layoutPane(list, 1, 1000, 0, 2, parent).buildPane();
        StringBuilder labels = new StringBuilder();
        int bottomY = -1;
        for (KeyInfo key : pane.keys) {
            if (key.getLabel() != null) {
                labels.append(key.getLabel());
                if (key.getLabel().equals("b")) {
                    bottomY = key.y;
                }
                if (key.getLabel().equals("e")) {
                    assertTrue(key.y < bottomY);
                }
            }
        }
        assertEquals("bcdefg", labels.toString());
    }

    @Test
    public void theVoiceKeyOpensTheVoiceViewThatSaysTheServiceIsUnavailableAndTypingGoesOn() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_voice_input_key", true).commit();
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        host.keyboardView().typeKey(host.keyboardView().getKeyboard().getKey(KeyboardConstants.CODE_SHORTCUT));
        VoiceInputView voice = (VoiceInputView) find(host.inputView, VoiceInputView.class);
        TextView title = (TextView) voice.findViewById(R.id.title_text);
        assertTrue(KeyboardSwitcher.getInstance().isMainKeyboardHidden());
        assertEquals(context.getString(R.string.voice_listening_start), title.getText().toString());

        voice.findViewById(R.id.icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.voice_error_no_network), title.getText().toString());

        voice.findViewById(R.id.close).performClick();
        assertFalse(KeyboardSwitcher.getInstance().isMainKeyboardHidden());
        assertEquals(View.GONE, voice.getVisibility());
        host.keyboardView().typeKey(host.keyboardView().getKeyboard().getKey('q'));
        assertEquals("q", host.field.getText().toString());
    }
}
