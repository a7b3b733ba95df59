package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;

import com.bralevo.srv.SrvAdService;
import com.bralerix.inputmethod.keyboard.FunContainerLayout;
import com.bralerix.inputmethod.keyboard.emoji.EmojiView;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AdSdkFacade;
import com.ixvonix.lib.EmojiManager;
import com.ixvonix.lib.LoadingPopup;
import com.ixvonix.lib.NativeAdManager;
import com.ixvonix.lib.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * The emoji panel from the keyboard on a text field: the emoji key opens it, a tapped emoji is
 * typed and kept among the recents, a long press offers skin tones, delete deletes, ABC goes back
 * to the letters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEnabledSubtypes.class, ShadowKeySoundAudioManager.class})
public class EmojiPanelTest {
    private KeyboardHost host;
    private EditText field;
    private View inputView;

    private void startKeyboard() throws Exception {
        KeyboardHost.reset("en_US");
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        field = host.field;
        inputView = host.inputView;
        ShadowLooper.idleMainLooper();
    }

    private void layout() {
        host.layout();
        ShadowLooper.idleMainLooper();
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

        host.tap("\u263a");
        FunContainerLayout panel = KeyboardHost.find(inputView, FunContainerLayout.class);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EmojiView emojiView = KeyboardHost.find(panel, EmojiView.class);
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

        // a long press offers the skin tones (the objects page's flexed biceps); one is typed
        ((ViewPager) emojiView.findViewById(R.id.view_pager)).setCurrentItem(6);
        layout();
        ((RecyclerView) emojiView.findViewWithTag(6)).getChildAt(9).performLongClick();
        ShadowLooper.idleMainLooper();
        PopupWindow tones = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tones.getContentView().findViewById(R.id.emoji_6_4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("\ud83d\ude00\ud83d\udcaa\ud83c\udffd", field.getText().toString());
        // the delete key takes the last character (the tone) away
        long now = SystemClock.uptimeMillis();
        View delete = panel.findViewById(R.id.keyboard_delete);
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("\ud83d\ude00\ud83d\udcaa", field.getText().toString());

        // ABC: back to the letters, which type again
        panel.findViewById(R.id.keyboard_alphabet).performClick();
        ShadowLooper.idleMainLooper();
        layout();
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.keyboard_view).getVisibility());
        host.tap("a");
        assertEquals("\ud83d\ude00\ud83d\udcaaa", field.getText().toString());
    }

    @Test
    public void aCancelledHoldOnDeleteStopsDeleting() throws Exception {
        startKeyboard();
        for (char c : "12345".toCharArray()) {
            host.ime.onCodeInput(c, -1, -1, false);
        }
        host.tap("\u263a");
        View delete = KeyboardHost.find(inputView, FunContainerLayout.class).findViewById(R.id.keyboard_delete);
        long now = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the panel's parent takes the gesture: the delete key's touch is cancelled
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("1234", field.getText().toString());
    }

    @Test
    public void emojiPanelAsksForItsAdAndKeepsThePlaceholderWithoutOne() throws Exception {
        LocalServer.start();
        // the ad server holds its (empty) answer until the slot has been tapped
        final CountDownLatch answer = new CountDownLatch(1);
        LocalServer.route("api.adserver.example", "/api/getADResource", exchange -> {
            try {
                answer.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            LocalServer.sendFile(exchange, new File("stubs/server/data/api.adserver.example/api/getADResource.json"));
        });
        // the host has started the ad service, so the ad SDK runs
        Robolectric.buildService(SrvAdService.class).create();
        startKeyboard();
        int asked = LocalServer.hits("api.adserver.example", "/api/getADResource");
        host.tap("\u263a");
        FunContainerLayout panel = KeyboardHost.find(inputView, FunContainerLayout.class);
        // tapped while the ad is on its way: the loader shows until the answer
        panel.findViewById(R.id.emoji_keyboard_ad).performClick();
        answer.countDown();
        LoadingPopup loader = ReflectionHelpers.getField(panel, "adLoader");
        assertTrue(loader.isShowing());
        Waits.waitFor(() -> (int) ReflectionHelpers.getField(panel, "adStatus") == FunContainerLayout.STATE_FAILED);
        assertEquals(FunContainerLayout.STATE_FAILED, (int) ReflectionHelpers.getField(panel, "adStatus"));
        assertTrue(LocalServer.hits("api.adserver.example", "/api/getADResource") > asked);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.emoji_keyboard_ad_default).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.emoji_keyboard_ad_icon).getVisibility());
        assertFalse(loader.isShowing());
    }

    @Test
    public void aTapOnTheLoadedAdOpensIt() throws Exception {
        LocalServer.start();
        // one ad, its image and its link on the ad server: a tap on the loaded ad opens the link
        LocalServer.route("api.adserver.example", "/api/getADResource", exchange -> LocalServer.sendJson(exchange, 200,
                "{\"code\":200,\"data\":[{\"icon\":\"http://api.adserver.example/ad\","
                        + "\"ad_url\":\"http://api.adserver.example/ad\",\"creatives\":{}}]}"));
        LocalServer.route("api.adserver.example", "/ad", exchange -> LocalServer.sendJson(exchange, 200, "{}"));
        // as in a new process, the ad SDK starts on this test's application
        ReflectionHelpers.setStaticField(AdSdkFacade.class, "sContext", null);
        ReflectionHelpers.setStaticField(NativeAdManager.class, "instance", null);
        Robolectric.buildService(SrvAdService.class).create();
        startKeyboard();
        host.tap("\u263a");
        FunContainerLayout panel = KeyboardHost.find(inputView, FunContainerLayout.class);
        Waits.waitFor(() -> (int) ReflectionHelpers.getField(panel, "adStatus") == FunContainerLayout.STATE_LOADED);
        assertEquals(FunContainerLayout.STATE_LOADED, (int) ReflectionHelpers.getField(panel, "adStatus"));
        panel.findViewById(R.id.emoji_keyboard_ad).performClick();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        Waits.waitFor(() -> (started[0] = app.getNextStartedActivity()) != null);
        Intent opened = started[0];
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://api.adserver.example/ad", opened.getDataString());
        // the loaded ad stays cached: later tests start the ad SDK anew
        ReflectionHelpers.setStaticField(AdSdkFacade.class, "sContext", null);
        ReflectionHelpers.setStaticField(NativeAdManager.class, "instance", null);
    }
}
