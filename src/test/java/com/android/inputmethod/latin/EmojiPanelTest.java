package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralevo.srv.SrvAdService;
import com.bralerix.inputmethod.keyboard.FunContainerLayout;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.bralerix.inputmethod.keyboard.emoji.EmojiView;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.EmojiManager;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.SubtypeContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

/**
 * The emoji panel from the keyboard on a text field: the emoji key opens it, a tapped emoji is
 * typed and kept among the recents, ABC goes back to the letters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEnabledSubtypes.class, ShadowKeySoundAudioManager.class})
public class EmojiPanelTest {
    private EditText field;
    private View inputView;

    private void startKeyboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SubtypeContainer.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardSwitcher.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.ixvonix.lib.Config.class, "instance", null);
        ShadowEnabledSubtypes.locales = Arrays.asList("en_US");
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = new InputMethodInfo(context, service);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(host);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        host.setContentView(screen);
        field.requestFocus();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        // the input view in a window, as in the service's own window: pages are built there
        screen.addView(inputView);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(editorInfo);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        ime.onStartInputView(editorInfo, false);
        layout();
    }

    private void layout() {
        inputView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, 1080, inputView.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    private void tapKey(String label) {
        MainKeyboardView keyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
        for (KeyInfo key : keyboardView.getKeyboard().keys) {
            if (label.equals(key.getLabel())) {
                int x = key.x + key.width / 2;
                int y = key.y + key.height / 2;
                long now = SystemClock.uptimeMillis();
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emojiKeyOpensThePanelAndATappedEmojiIsTypedAndRemembered() throws Exception {
        startKeyboard();
        long end = System.currentTimeMillis() + 60000;
        while (!EmojiManager.getInstance().isLoaded() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("emoji did not load", EmojiManager.getInstance().isLoaded());

        tapKey("\u263a");
        FunContainerLayout panel = find(inputView, FunContainerLayout.class);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EmojiView emojiView = find(panel, EmojiView.class);
        assertEquals(View.VISIBLE, emojiView.getVisibility());

        // the first category's page: the smileys
        ((ViewPager) emojiView.findViewById(R.id.view_pager)).setCurrentItem(1);
        layout();
        RecyclerView page = (RecyclerView) emojiView.findViewWithTag(1);
        View grinning = page.getChildAt(0);
        grinning.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("\ud83d\ude00", field.getText().toString());
        assertEquals(0x1f600, EmojiManager.getInstance().getRecentEmojis().get(0).getCode());

        // ABC: back to the letters, which type again
        panel.findViewById(R.id.keyboard_alphabet).performClick();
        ShadowLooper.idleMainLooper();
        layout();
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.keyboard_view).getVisibility());
        tapKey("a");
        assertEquals("\ud83d\ude00a", field.getText().toString());
    }

    @Test
    public void emojiPanelAsksForItsAdAndKeepsThePlaceholderWithoutOne() throws Exception {
        LocalServer.start();
        // the host has started the ad service, so the ad SDK runs
        Robolectric.buildService(SrvAdService.class).create();
        startKeyboard();
        int asked = LocalServer.hits("api.adserver.example", "/api/getADResource");
        tapKey("\u263a");
        FunContainerLayout panel = find(inputView, FunContainerLayout.class);
        long end = System.currentTimeMillis() + 60000;
        while ((int) ReflectionHelpers.getField(panel, "adStatus") != FunContainerLayout.STATE_FAILED
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(FunContainerLayout.STATE_FAILED, (int) ReflectionHelpers.getField(panel, "adStatus"));
        assertTrue(LocalServer.hits("api.adserver.example", "/api/getADResource") > asked);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.emoji_keyboard_ad_default).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.emoji_keyboard_ad_icon).getVisibility());
    }
}
