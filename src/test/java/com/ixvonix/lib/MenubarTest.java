package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.ikeyboard.theme.petal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The chat apps' menubar over the keyboard: markers, emoji letters, a sticker shared to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEnabledSubtypes.class, MenubarTest.ShadowFlagGlyphs.class})
public class MenubarTest {
    /** The device's font: it draws the flag letters of the emoji letters. */
    @Implements(Paint.class)
    public static class ShadowFlagGlyphs extends ShadowPaint {
        @Implementation
        protected boolean hasGlyph(String string) {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        KeyboardHost.reset();
        com.ixvonix.lib.Config.coolFont = "";
        // the file provider keeps the folders it found for the first test that shared a file; this test has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Taps the bar's item at this place and lets the keys it sends arrive. */
    private static void tap(ViewGroup bar, int item) {
        bar.getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ViewGroup bar(KeyboardHost host) {
        return (ViewGroup) host.inputView.findViewById(R.id.menu_bar_layout);
    }

    @Test
    public void showsOnlyInTheChatApps() {
        assertNull(bar(KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "")));
        // the messengers get the bar without the formatting markers
        KeyboardHost host = KeyboardHost.start("org.telegram.messenger", InputType.TYPE_CLASS_TEXT, "");
        assertEquals(3, bar(host).getChildCount());
        // it stands in the expand panel, which a tap on the panel's bar folds
        View panel = host.inputView.findViewById(R.id.expand_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.bar).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // and a swipe up on the strip opens again
        View strip = host.inputView.findViewById(R.id.suggestions_strip_menu);
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 40, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 0, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void markersGoAroundTheCursorAndEmojiLettersReplaceLetters() {
        KeyboardHost host = KeyboardHost.start("com.whatsapp", InputType.TYPE_CLASS_TEXT, "Hi ");
        ViewGroup bar = bar(host);
        tap(bar, 0);
        assertEquals("Hi **", host.field.getText().toString());
        // the cursor went back between them
        assertTrue(host.field.getSelectionStart() < 5);
        host.field.setSelection(5);
        tap(bar, 3);
        host.ime.onCodeInput('h', -1, -1, false);
        assertEquals("Hi **\ud83c\udded.", host.field.getText().toString());
        // a second tap gives the letters back
        tap(bar, 3);
        host.ime.onCodeInput('h', -1, -1, false);
        assertEquals("Hi **\ud83c\udded.h", host.field.getText().toString());
    }

    @Test
    public void stickerOfTheTextNearTheCursorIsSharedToTheApp() throws Exception {
        KeyboardHost host = KeyboardHost.start("com.whatsapp", InputType.TYPE_CLASS_TEXT, "Hello world");
        tap(bar(host), 4);
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView image = (ImageView) preview.getContentView().findViewById(com.facebook.ads.R.id.image);
        for (long end = System.currentTimeMillis() + 60000; !(image.getDrawable() instanceof BitmapDrawable)
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        preview.getContentView().findViewById(R.id.send).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getPackage());
        // the app reads the sticker through the keyboard's file provider, with the grant to read it
        Uri sticker = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", sticker.getScheme());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(sticker).read() != -1);
    }
}
