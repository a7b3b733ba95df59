package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    @Test
    public void pulledMessageIsShownAndOpensItsTab() throws Exception {
        LocalServer.start();
        IMEApplication app = IMEApplication.getInstance();
        // the state that the first start saves (the first pull due 12 hours later), those 12 hours
        // on; then the app starts anew
        FileUtils2.remove("ZendaNexPushManager");
        FileUtils2.remove("saved_noti_data");
        resetState();
        PushManager.PushReqData first = PushManager.PushReqData.getInstance();
        first.lastReqTime -= 12 * 3600 * 1000;
        first.lastActiveTime -= 12 * 3600 * 1000;
        first.save();
        resetState();

        PushManager.getInstance().startIfNeeded();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 600 && notification == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(nm).getNotification(7001);
        }
        assertNotNull("no notification for pub_id 7001", notification);
        assertEquals("New emoji", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PushManager.TargetType.to_emoji.ordinal(), open.getIntExtra("push_type", -1));
        assertTrue(new File(FileUtils2.getPushImageDir(app), Md5Utils.md5Text("http://api.keyboard.example/files/img/green.png")).exists());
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
