package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.graphics.ColorUtils;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.bralerix.inputmethod.keyboard.KeyboardView;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.Keyboard;
import com.ixvonix.lib.KeyboardBuilder;
import com.ixvonix.lib.KeyboardParams;
import com.ixvonix.lib.SuggestionList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The keyboard jobs, each from a text field of a host activity with the service bound as the
 * system binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEnabledSubtypes.class, ShadowKeySoundAudioManager.class})
public class LatinIMETest {
    private Context context;
    private KeyboardHost host;
    private EditText field;
    private MainKeyboardView keyboardView;
    private View inputView;
    private String[] locales = {"en_US"};

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowKeySoundAudioManager.effects.clear();
    }

    private void startKeyboard() throws Exception {
        KeyboardHost.reset(locales);
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "");
        field = host.field;
        inputView = host.inputView;
        keyboardView = host.keyboardView();
    }

    private void tap(String... labels) {
        host.tap(labels);
    }

    @Test
    public void typingEditsTheFieldWithCapitalsAtSentenceStart() throws Exception {
        startKeyboard();
        tap("W", "e", " ", "x", "⌫", "y", "o", "u", ".", " ", "O", "f", "⏎");
        assertEquals("We you. Of\n", field.getText().toString());
    }

    @Test
    public void shiftCapsLockAndSymbols() throws Exception {
        startKeyboard();
        tap("H", "i", "⇧", "T", "w", "⇧", "⇧", "A", "B", "⇧", "c", "?123", "1", "@", "ABC", "d");
        assertEquals("HiTwABc1@d", field.getText().toString());
    }

    @Test
    public void periodHeldForTheLongPressDelayShowsItsMoreKeysAndASlideTypesOne() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(com.ixvonix.lib.Config.PREF_LONGPRESS_TIMEOUT, 700).commit();
        startKeyboard();
        tap("H", "i");
        KeyInfo period = host.key(".");
        long now = SystemClock.uptimeMillis();
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                period.x + period.width / 2, period.y + period.height / 2, 0));
        ViewGroup container = (ViewGroup) inputView.findViewById(R.id.all_keyboard_container);
        int children = container.getChildCount();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(children, container.getChildCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        KeyboardView pane = (KeyboardView) container.getChildAt(children);
        assertEquals("[!, ?, ,, ', \", :, ;, -]", pane.getKeyboard().keys.toString());
        host.layout();
        int[] at = new int[2];
        int[] paneAt = new int[2];
        keyboardView.getLocationInWindow(at);
        pane.getLocationInWindow(paneAt);
        KeyInfo question = pane.getKeyboard().keys.get(1);
        float x = paneAt[0] - at[0] + question.x + question.width / 2;
        float y = paneAt[1] - at[1] + question.y + question.height / 2;
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("Hi?", field.getText().toString());
        assertEquals(null, pane.getParent());
    }

    @Test
    public void languageKeySwitchesLayoutAndSpaceBarLanguage() throws Exception {
        locales = new String[] {"en_US", "de"};
        startKeyboard();
        assertEquals("English (United States)", keyboardView.getLanguageOnSpacebar());
        tap("\uD83C\uDF10");
        assertEquals("Deutsch", keyboardView.getLanguageOnSpacebar());
        tap("Z", "ü");
        assertEquals("Zü", field.getText().toString());
    }

    @Test
    public void everyRowOfTheLetterLayoutsFitsTheKeyboardWidth() {
        // all optional keys and the number row on, as the switcher builds the letters
        for (int xml : new int[] {R.xml.kbd_qwerty, R.xml.kbd_qwertz, R.xml.kbd_korean}) {
            Keyboard keyboard = new KeyboardBuilder<KeyboardParams>(context, new KeyboardParams())
                    .setGeometry(1080, 600).setOptions(true, true, true, true)
                    .load(xml, new Keyboard.Id(0, 0, Locale.US), null).createPane();
            for (KeyInfo key : keyboard.keys) {
                assertTrue(key + " of " + xml, key.x >= 0 && key.x + key.width <= 1080);
            }
        }
    }

    @Test
    public void koreanJamoComposeIntoSyllables() throws Exception {
        locales = new String[] {"ko"};
        startKeyboard();
        tap("ㅎ", "ㅏ", "ㄴ", "ㄱ", "ㅡ", "ㄹ", " ");
        assertEquals("한글 ", field.getText().toString());
    }

    @Test
    public void koreanHasNoAutomaticCapitals() throws Exception {
        locales = new String[] {"ko"};
        startKeyboard();
        // a shifted keyboard would have ㅃ in ㅂ's place, at the start and after ". "
        tap("ㅂ", "ㅏ", ".", " ", "ㅂ");
        assertEquals("바. ㅂ", field.getText().toString());
    }

    @Test
    public void keyPressPlaysSoundAndVibrates() throws Exception {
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
    public void touchExplorationAnnouncesKeysAndShiftChanges() throws Exception {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);
        startKeyboard();
        KeyInfo shift = host.key("⇧");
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
    public void oneHandedSidePlacesBarAndResizeHandle() throws Exception {
        for (int side : new int[] {com.ixvonix.lib.Config.ONE_HANDED_LEFT,
                com.ixvonix.lib.Config.ONE_HANDED_RIGHT}) {
            boolean left = side == com.ixvonix.lib.Config.ONE_HANDED_LEFT;
            com.ixvonix.lib.Config.setOneHandEnabled(context, true);
            com.ixvonix.lib.Config.setOneHandSide(context, side);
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
    public void stripShowsGivenWordsAndTapReplacesTypedWord() throws Exception {
        startKeyboard();
        tap("H", "e", "l");
        ArrayList<SuggestionList.Suggestion> words = new ArrayList<SuggestionList.Suggestion>();
        for (String word : new String[] {"Hel", "Hello", "Help"}) {
            words.add(new SuggestionList.Suggestion(word, 1, 0, null, -1, -1));
        }
        SuggestionStripView strip = (SuggestionStripView) inputView.findViewById(
                R.id.suggestion_strip_view);
        strip.setSuggestions(new SuggestionList(words, true, true, false, false, false));
        View hello = KeyboardHost.findText(strip, "Hello");
        assertEquals(View.VISIBLE, KeyboardHost.findText(strip, "Help").getVisibility());
        hello.performClick();
        assertEquals("Hello ", field.getText().toString());
    }

    @Test
    public void stripWordsAndAddToDictionaryHintReadOnEachThemesStrip() throws Exception {
        for (String theme : new String[] {"0", "1"}) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(com.ixvonix.lib.Config.PREF_KEYBOARD_THEME, theme).commit();
            startKeyboard();
            SuggestionStripView strip = (SuggestionStripView) inputView.findViewById(
                    R.id.suggestion_strip_view);
            ArrayList<SuggestionList.Suggestion> words = new ArrayList<SuggestionList.Suggestion>();
            for (String word : new String[] {"Hi", "His", "Him"}) {
                words.add(new SuggestionList.Suggestion(word, 1, 0, null, -1, -1));
            }
            strip.setSuggestions(new SuggestionList(words, true, true, false, false, false));
            assertReadOnStrip(strip, "Hi", "His", "Him");
            strip.showAddToDictionaryHint("Qwzx");
            assertReadOnStrip(strip, "Qwzx", "Tap to add to dictionary");
        }
    }

    /** Each text is laid out with room and contrasts the theme's keyboard background. */
    private void assertReadOnStrip(View strip, String... texts) {
        host.layout();
        TypedArray a = strip.getContext().obtainStyledAttributes(R.styleable.KeyboardTheme);
        int background = a.getColor(R.styleable.KeyboardTheme_keyboardBackgroundColor, 0);
        a.recycle();
        for (String text : texts) {
            TextView view = (TextView) KeyboardHost.findText(strip, text);
            assertTrue(text, view.getWidth() > 0
                    && ColorUtils.calculateContrast(view.getCurrentTextColor(), background) >= 3);
        }
    }
}
