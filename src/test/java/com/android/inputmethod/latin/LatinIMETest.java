package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.SubtypeContainer;
import com.ixvonix.lib.SuggestionList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The keyboard jobs, each from a text field of a host activity with the service bound as the
 * system binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEnabledSubtypes.class, ShadowKeySoundAudioManager.class})
public class LatinIMETest {
    private Context context;
    private EditText field;
    private LatinIME ime;
    private MainKeyboardView keyboardView;
    private View inputView;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Singletons of an earlier test's service go, as with a new process.
        ReflectionHelpers.setStaticField(SubtypeContainer.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardSwitcher.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.ixvonix.lib.Config.class, "instance", null);
        ShadowEnabledSubtypes.locales = Arrays.asList("en_US");
        ShadowKeySoundAudioManager.effects.clear();
        // The system reads the input method from the manifest, as the input method manager does.
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(context, service);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
    }

    private void startKeyboard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(host);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.setContentView(field);
        field.requestFocus();

        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(editorInfo);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        ime.onStartInputView(editorInfo, false);
        inputView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, 1080, inputView.getMeasuredHeight());
        keyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
    }

    private KeyInfo key(String label) {
        for (KeyInfo key : keyboardView.getKeyboard().keys) {
            if (label.equals(key.getLabel()) || label.equals(" ") && key.getCode() == ' ') {
                return key;
            }
        }
        throw new AssertionError("no key " + label + " on " + keyboardView.getKeyboard().keys);
    }

    private void tap(String... labels) {
        for (String label : labels) {
            KeyInfo key = key(label);
            int x = key.x + key.width / 2;
            int y = key.y + key.height / 2;
            long now = SystemClock.uptimeMillis();
            keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void typingEditsTheFieldWithCapitalsAtSentenceStart() {
        startKeyboard();
        tap("W", "e", " ", "x", "⌫", "y", "o", "u", ".", " ", "O", "f", "⏎");
        assertEquals("We you. Of\n", field.getText().toString());
    }

    @Test
    public void shiftCapsLockAndSymbols() {
        startKeyboard();
        tap("H", "i", "⇧", "T", "w", "⇧", "⇧", "A", "B", "⇧", "c", "?123", "1", "@", "ABC", "d");
        assertEquals("HiTwABc1@d", field.getText().toString());
    }

    @Test
    public void languageKeySwitchesLayoutAndSpaceBarLanguage() {
        ShadowEnabledSubtypes.locales = Arrays.asList("en_US", "de");
        startKeyboard();
        assertEquals("English (United States)", keyboardView.getLanguageOnSpacebar());
        tap("\uD83C\uDF10");
        assertEquals("Deutsch", keyboardView.getLanguageOnSpacebar());
        tap("Z", "ü");
        assertEquals("Zü", field.getText().toString());
    }

    @Test
    public void koreanJamoComposeIntoSyllables() {
        ShadowEnabledSubtypes.locales = Arrays.asList("ko");
        startKeyboard();
        tap("ㅎ", "ㅏ", "ㄴ", "ㄱ", "ㅡ", "ㄹ", " ");
        assertEquals("한글 ", field.getText().toString());
    }

    @Test
    public void keyPressPlaysSoundAndVibrates() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(com.ixvonix.lib.Config.PREF_SOUND_ON, true)
                .putBoolean(com.ixvonix.lib.Config.PREF_VIBRATE_ON, true)
                .putInt(com.ixvonix.lib.Config.PREF_VIBRATION_DURATION, 30).commit();
        startKeyboard();
        tap("H", " ", "⌫");
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD,
                AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_DELETE),
                ShadowKeySoundAudioManager.effects);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void touchExplorationAnnouncesKeysAndShiftChanges() {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);
        startKeyboard();
        KeyInfo shift = key("⇧");
        long now = SystemClock.uptimeMillis();
        keyboardView.onHoverEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_ENTER,
                shift.x + shift.width / 2, shift.y + shift.height / 2, 0));
        tap("⇧");
        StringBuilder spoken = new StringBuilder();
        for (AccessibilityEvent event : shadowOf(manager).getSentAccessibilityEvents()) {
            spoken.append(event.getText()).append(' ');
        }
        assertTrue(spoken.toString(), spoken.toString().contains("[Shift]"));
        assertTrue(spoken.toString(), spoken.toString().contains("[Shift disabled]"));
    }

    @Test
    public void oneHandedSidePlacesBarAndResizeHandle() {
        for (int side : new int[] {com.ixvonix.lib.Config.ONE_HANDED_LEFT,
                com.ixvonix.lib.Config.ONE_HANDED_RIGHT}) {
            boolean left = side == com.ixvonix.lib.Config.ONE_HANDED_LEFT;
            com.ixvonix.lib.Config.setOneHandEnabled(context, true);
            com.ixvonix.lib.Config.setOneHandSide(context, side);
            ReflectionHelpers.setStaticField(KeyboardSwitcher.class, "sInstance", null);
            startKeyboard();
            // the bar stands beside the keyboard, away from the screen's edge
            assertEquals(left ? View.GONE : View.VISIBLE,
                    inputView.findViewById(R.id.one_hand_container_left).getVisibility());
            assertEquals(left ? View.VISIBLE : View.GONE,
                    inputView.findViewById(R.id.one_hand_container_right).getVisibility());
            inputView.findViewById(left ? R.id.right_btn_3 : R.id.left_btn_3).performClick();
            PopupWindow resize = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // the width handle is on the keyboard's free edge
            assertEquals(left ? View.GONE : View.VISIBLE,
                    resize.getContentView().findViewById(R.id.dragview2).getVisibility());
            assertEquals(left ? View.VISIBLE : View.GONE,
                    resize.getContentView().findViewById(R.id.dragview3).getVisibility());
        }
    }

    @Test
    public void stripShowsGivenWordsAndTapReplacesTypedWord() {
        startKeyboard();
        tap("H", "e", "l");
        ArrayList<SuggestionList.Suggestion> words = new ArrayList<SuggestionList.Suggestion>();
        for (String word : new String[] {"Hel", "Hello", "Help"}) {
            words.add(new SuggestionList.Suggestion(word, 1, 0, null, -1, -1));
        }
        SuggestionStripView strip = (SuggestionStripView) inputView.findViewById(
                R.id.suggestion_strip_view);
        strip.setSuggestions(new SuggestionList(words, true, true, false, false, false));
        View hello = findText(strip, "Hello");
        assertEquals(View.VISIBLE, findText(strip, "Help").getVisibility());
        hello.performClick();
        assertEquals("Hello ", field.getText().toString());
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup
                && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
