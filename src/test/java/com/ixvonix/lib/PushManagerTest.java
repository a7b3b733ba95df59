package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.InputType;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.ikeyboard.theme.petal.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    @Test
    @Config(shadows = ShadowEnabledSubtypes.class)
    public void keyboardShownHalfADayLaterShowsAPulledMessageThatOpensItsTab() throws Exception {
        LocalServer.start();
        IMEApplication app = IMEApplication.getInstance();
        // a fresh install: the app's own start has done its check; nothing is saved yet
        Waits.waitFor(() -> ReflectionHelpers.getField(PushManager.getInstance(), "worker") == null);
        FileUtils2.remove("ZendaNexPushManager");
        FileUtils2.remove("saved_noti_data");
        resetState();
        KeyboardHost.reset();
        KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        Waits.waitFor(() -> ReflectionHelpers.getField(PushManager.getInstance(), "worker") == null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(7001));

        // 13 hours on (the times the manager read from the wall clock are 13 hours older), the
        // keyboard is shown again: the first pull is due
        long hours = 13 * 3600 * 1000L;
        PushManager manager = PushManager.getInstance();
        ReflectionHelpers.setField(manager, "lastCheckTime", (long) ReflectionHelpers.getField(manager, "lastCheckTime") - hours);
        PushManager.PushReqData data = PushManager.PushReqData.getInstance();
        data.lastReqTime -= hours;
        data.lastActiveTime -= hours;
        data.save();
        KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "");
        Waits.waitFor(() -> shadowOf(nm).getNotification(7001) != null);
        Notification notification = shadowOf(nm).getNotification(7001);
        assertEquals("New emoji", shadowOf(notification).getContentTitle().toString());
        assertTrue(new File(FileUtils2.getPushImageDir(app), Md5Utils.md5Text("http://api.keyboard.example/files/img/green.png")).exists());

        // a tap opens the main screen on the emoji tab
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        ViewPager pager = Robolectric.buildActivity(NavigationActivity.class, open).setup().get()
                .findViewById(R.id.view_pager);
        assertEquals("Emoji", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    /** Drops what the manager keeps in memory, so that it reads its state from the files anew. */
    private static void resetState() throws Exception {
        java.lang.reflect.Field manager = PushManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        java.lang.reflect.Field data = PushManager.PushReqData.class.getDeclaredField("instance");
        data.setAccessible(true);
        data.set(null, null);
    }
}
