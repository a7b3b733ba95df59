package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots.RedDotsType;
import com.ikeyboard.theme.petal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The more-options menu, opened from the keyboard's tool strip on a text field.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowEnabledSubtypes.class)
public class KeyboardMenuTest {
    private Context context;
    private EditText field;
    private View inputView;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        KeyboardHost.reset();
        Config.coolFont = "";
    }

    private void startKeyboard(String text) {
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, text);
        field = host.field;
        inputView = host.inputView;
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
                // the shown menu is laid out as the window would lay it out
                menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
                menu.layout(0, 0, 1080, 900);
                return menu;
            }
        }
        throw new AssertionError("no menu shown");
    }

    private static void findTexts(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTexts(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private static String dump(View v) {
        String s = v.getClass().getSimpleName() + (v instanceof TextView ? "'" + ((TextView) v).getText() + "'" : "");
        if (v instanceof ViewGroup) {
            s += "[";
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += dump(((ViewGroup) v).getChildAt(i)) + ",";
            s += "]";
        }
        return s;
    }

    private static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        findTexts(root, text, found);
        assertTrue("no " + text + " in " + dump(root), found.size() > 0);
        return found.get(0);
    }

    /** The card of a menu item: the clickable view around its title. */
    private static View card(MenuView menu, String title) {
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
}
