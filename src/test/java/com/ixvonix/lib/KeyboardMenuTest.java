package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.inputmethod.keyboard.FunContainerLayout;
import com.bralerix.inputmethod.keyboard.search.KeyboardSearchSuggestionView;
import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots.RedDotsType;
import com.ikeyboard.theme.petal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.util.concurrent.TimeUnit;

/**
 * The more-options menu, opened from the keyboard's tool strip on a text field.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowEnabledSubtypes.class, KeyboardMenuTest.ShadowHideRequests.class})
public class KeyboardMenuTest {
    /** The system's part: the keyboard's requests to hide its window. */
    @Implements(InputMethodService.class)
    public static class ShadowHideRequests extends ShadowService {
        static int hides;

        @Implementation
        protected void requestHideSelf(int flags) {
            hides++;
        }
    }

    private Context context;
    private EditText field;
    private View inputView;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        KeyboardHost.reset();
        Config.coolFont = "";
        ShadowHideRequests.hides = 0;
    }

    private KeyboardHost startKeyboard(String text) {
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, text);
        field = host.field;
        inputView = host.inputView;
        return host;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private MenuView openMenu() {
        inputView.findViewById(R.id.more_option_button).performClick();
        idle();
        ViewGroup container = (ViewGroup) inputView.findViewById(R.id.all_keyboard_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MenuView) {
                MenuView menu = (MenuView) container.getChildAt(i);
                layout(menu);
                return menu;
            }
        }
        throw new AssertionError("no menu shown");
    }

    /** Lays the shown menu out as its window does, after it opens and after a panel in it changes. */
    private static void layout(MenuView menu) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 900);
    }

    /** Opens the menu's item of this title and lays out the panel it shows. */
    private MenuView openItem(String title) {
        MenuView menu = openMenu();
        card(menu, title).performClick();
        idle();
        layout(menu);
        return menu;
    }

    private static View text(View root, String text) {
        View found = KeyboardHost.findText(root, text);
        assertNotNull("no " + text + " in " + Lists.texts(root), found);
        return found;
    }

    /** The card of a menu item (or of a panel's item): the clickable view around its title. */
    private static View card(View menu, String title) {
        View view = text(menu, title);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void themeItemShowsItsRedDotUntilOpened() {
        PushMsgRedDots.setRedDot(RedDotsType.RD_KB_THEME, 1);
        startKeyboard("");
        MenuView menu = openMenu();
        View themeCard = card(menu, "Theme");
        assertEquals(View.VISIBLE, themeCard.findViewById(R.id.menu_red_point).getVisibility());
        themeCard.performClick();
        idle();
        assertEquals(View.GONE, themeCard.findViewById(R.id.menu_red_point).getVisibility());
        assertEquals(2, PushMsgRedDots.getRedDot(RedDotsType.RD_KB_THEME));
        assertNotNull(menu.getPopContainer().findViewById(R.id.coverflow));
    }

    @Test
    public void selectorSelectsCopiesCutsAndPastes() {
        startKeyboard("hello");
        MenuView menu = openMenu();
        card(menu, "Selector").performClick();
        idle();
        ViewGroup panel = (ViewGroup) menu.getPopContainer();
        panel.findViewById(R.id.container1).performClick();
        idle();
        assertEquals(0, field.getSelectionStart());
        assertEquals(5, field.getSelectionEnd());
        panel.findViewById(R.id.container2).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // with text selected the first button cuts
        panel.findViewById(R.id.container1).performClick();
        idle();
        assertEquals("", field.getText().toString());
        panel.findViewById(R.id.container3).performClick();
        idle();
        assertEquals("hello", field.getText().toString());
    }

    @Test
    public void settingsItemOpensTheAppsSettings() {
        startKeyboard("");
        MenuView menu = openMenu();
        card(menu, "Settings").performClick();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hideKeyboardButtonHidesTheKeyboard() {
        startKeyboard("");
        inputView.findViewById(R.id.hide_keyboard).performClick();
        assertEquals(1, ShadowHideRequests.hides);
    }

    @Test
    public void themeQuickSwitchAppliesALocalThemeAndReloadsTheKeyboard() {
        KeyboardHost host = startKeyboard("");
        MenuView menu = openItem("Theme");
        ThemeManager themes = ThemeManager.getInstance();
        int other = (themes.getCurrentPosition() + 1) % themes.getTotalCount();
        card(menu.getPopContainer(), themes.getNameAt(other)).performClick();
        for (int i = 0; i < 3; i++) {
            // the list binds the picked theme again, which applies it after its bounce
            layout(menu);
            idle();
        }
        assertEquals(other, themes.getCurrentPosition());
        assertNotSame(host.keyboardView(), KeyboardSwitcher.getInstance().getMainKeyboardView());
    }

    @Test
    public void coolFontMakesTypedLettersComeOutInIt() {
        KeyboardHost host = startKeyboard("");
        MenuView menu = openItem("Cool font");
        text(menu.getPopContainer(), "\u24d7\u24d4\u24db\u24db\u24de").performClick();
        host.ime.onCodeInput('h', -1, -1, false);
        host.ime.onCodeInput('i', -1, -1, false);
        assertEquals("\u24d7\u24d8", field.getText().toString());
    }

    @Test
    public void emojiStyleIsPickedFromTheMenu() {
        startKeyboard("");
        MenuView menu = openItem("Emoji style");
        card(menu.getPopContainer(), "System").performClick();
        idle();
        assertEquals("1", Config.emojiStyle);
        assertEquals("1", android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Config.PREF_EMOJI_PACKAGE, null));
    }

    @Test
    public void autoCorrectSwitchTurnsAutoCorrectionOffAndOn() {
        startKeyboard("");
        card(openMenu(), "Auto-correct").performClick();
        idle();
        assertFalse(LatinIME.sUserWordHandler.isAutoCorrectEnabled());
        card(openMenu(), "Auto-correct").performClick();
        idle();
        assertTrue(LatinIME.sUserWordHandler.isAutoCorrectEnabled());
    }

    @Test
    public void keyboardSizeChosenByDraggingStays() {
        KeyboardHost host = startKeyboard("");
        int before = KeyboardDimens.getKeyboardHeight(context);
        openItem("Size");
        PopupWindow resize = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View handle = resize.getContentView().findViewById(R.id.dragview);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 1000, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 900, 0));
        resize.getContentView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 900, 0));
        idle();
        assertTrue(KeyboardDimens.getKeyboardHeight(context) > before);
        host.layout();
        assertEquals(KeyboardDimens.getKeyboardHeight(context), host.keyboardView().getMeasuredHeight());
    }

    @Test
    public void oneHandedButtonsMoveTheKeyboardAndReturnToFullWidth() {
        Config.setOneHandEnabled(context, true);
        Config.setOneHandSide(context, Config.ONE_HANDED_LEFT);
        KeyboardHost host = startKeyboard("");
        View container = inputView.findViewById(R.id.all_keyboard_container);
        int oneHanded = container.getWidth();
        // the keyboard on the left has its bar on its right: move it to the right side
        inputView.findViewById(R.id.right_btn_2).performClick();
        idle();
        host.layout();
        assertEquals(Config.ONE_HANDED_RIGHT, Config.getOneHandSide(context));
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.one_hand_container_left).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.one_hand_container_right).getVisibility());
        // back to the full keyboard
        inputView.findViewById(R.id.left_btn_1).performClick();
        idle();
        host.layout();
        assertFalse(Config.isOneHandEnabled(context));
        assertEquals(View.GONE, inputView.findViewById(R.id.one_hand_container_left).getVisibility());
        assertTrue(container.getWidth() > oneHanded);
    }

    @Test
    public void emojiSearchBarTakesTypedLettersShowsMatchingEmojiAndReturnsToTheLetters() throws Exception {
        KeyboardHost host = startKeyboard("");
        for (long end = System.currentTimeMillis() + 60000; !EmojiManager.getInstance().isLoaded()
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        host.tap("\u263a");
        host.layout();
        inputView.findViewById(R.id.kb_search_emoji_icon_container).performClick();
        idle();
        host.layout();
        // the letters show to type the query with
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.main_keyboard_frame).getVisibility());
        host.tap("s", "m", "i", "l", "e");
        idle();
        host.layout();
        assertEquals("smile", ((EditText) inputView.findViewById(R.id.kb_search_bar_edit)).getText().toString());
        assertEquals("", field.getText().toString());
        // the query is no word of the field: the strip has no suggestions for it
        assertNull(KeyboardHost.findText(inputView.findViewById(R.id.suggestion_strip_view), "smile"));
        View shown = KeyboardHost.find(inputView, KeyboardSearchSuggestionView.class);
        // the first match: the smiling cat
        assertNotNull(KeyboardHost.findText(shown, "\ud83d\ude3c"));
        // Enter: the emoji panel comes back with the matches, and a tapped one goes into the field
        host.ime.onCodeInput(KeyboardConstants.CODE_ENTER, -1, -1, false);
        idle();
        host.layout();
        View results = KeyboardHost.find(inputView, FunContainerLayout.class);
        assertEquals(View.VISIBLE, results.getVisibility());
        KeyboardHost.findText(results, "\ud83d\ude3c").performClick();
        idle();
        assertEquals("\ud83d\ude3c", field.getText().toString());
        // the panel's letters key brings the letters back
        inputView.findViewById(R.id.keyboard_alphabet).performClick();
        idle();
        host.layout();
        host.tap("a");
        assertEquals("\ud83d\ude3ca", field.getText().toString());
    }

    @Test
    public void passwordFieldHasTheNumberRowInPlaceOfTheSuggestions() {
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD, "");
        View one = host.inputView.findViewById(R.id.text_1);
        assertTrue(one.isShown());
        assertFalse(host.inputView.findViewById(R.id.more_option_button).isShown());
        long now = SystemClock.uptimeMillis();
        one.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        one.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // a typed password brings no words up
        host.tap("t", "h");
        idle();
        assertEquals("1th", host.field.getText().toString());
        assertNull(KeyboardHost.findText(host.inputView, "The"));
        assertTrue(one.isShown());

        // a plain field: the tool menu again
        host.field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo plain = new EditorInfo();
        ((InputMethod) host.ime.onCreateInputMethodInterface())
                .restartInput(host.field.onCreateInputConnection(plain), plain);
        host.ime.onStartInputView(plain, true);
        assertFalse(one.isShown());
        assertTrue(host.inputView.findViewById(R.id.more_option_button).isShown());
    }
}
