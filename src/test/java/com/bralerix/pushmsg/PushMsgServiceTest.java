package com.bralerix.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.Launcher;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.sugartable.pushmsg.models.PushMsgData;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;
import com.bralerix.sugartable.pushmsg.models.PushMsgTargetThemeInfo;
import com.bralerix.ui.ThemeDetailActivity;
import com.ixvonix.lib.PreferenceUtils;
import com.ixvonix.lib.PushMsgManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMsgServiceTest {
    private static final String WINDOW = "\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"";

    private static String message(int pubId, int msgType, int trig, String content) {
        return "{\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"pubId\":" + pubId + ",\"msgType\":" + msgType
                + ",\"trigCondition\":" + trig + "," + WINDOW + ",\"trigDelay\":0,\"content\":" + content + "}}";
    }

    private static String notification(int targetType) {
        return "{\"notification\":{\"title\":\"New themes\",\"subTitle\":\"Try them\",\"remindShock\":0,"
                + "\"remindRing\":0,\"force\":1,\"targetInfo\":{\"targetType\":" + targetType + ",\"targetValue\":\"\"}}}";
    }

    /** Starts the service with the intent the app's receiver sends, and waits for its work. */
    private static void deliver(ServiceController<PushMsgService> service, Intent... intents) throws Exception {
        for (Intent intent : intents) {
            service.get().onStartCommand(new Intent(intent), 0, 1);
        }
        // the service works on its own thread: wait for it, then run what it posted to the main thread
        Field executor = PushMsgService.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(service.get())).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(365);
    }

    @Before
    public void freshManager() throws Exception {
        // one per process on a device: here each test's application gets its own, with its receiver
        Field instance = PushMsgManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PushMsgManager.getInstance();
    }

    @Test
    public void immediateMessageIsShownAndOpensTheThemesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class).create();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg", message(11, 1, 100, notification(2))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("action_reg_msg", sent.getAction());

        deliver(service, sent);

        Notification notification = shown();
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("theme", open.getStringExtra("currentFragment"));
        assertEquals(2, open.getIntExtra("open_page", 0));
        // shown messages are removed from the store
        assertTrue(PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "11").isEmpty());
    }

    @Test
    public void themeMessageOpensThatThemesDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class).create();
        String theme = "{\"notification\":{\"title\":\"New themes\",\"subTitle\":\"Try them\",\"force\":1,"
                + "\"targetInfo\":{\"targetType\":5,\"targetValue\":\"\",\"targetThemeInfo\":{\"themeKey\":\"ocean\","
                + "\"themeName\":\"Ocean\",\"themePkgName\":\"com.ikeyboard.theme.ocean\"}}}}";
        deliver(service, new Intent(app, PushMsgService.class).setAction("action_reg_msg")
                .putExtra("msg", message(12, 1, 100, theme)));

        // the notification's tap: the main screen, which opens the theme's detail
        Intent open = shadowOf(shown().contentIntent).getSavedIntent();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, open).setup().get();
        Intent detail = shadowOf(navigation).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ocean", detail.getBundleExtra("theme_data").getString("theme_name"));
        assertEquals("com.ikeyboard.theme.ocean", detail.getBundleExtra("theme_data").getString("theme_package_name"));
    }

    @Test
    public void storedMessageWaitsForItsTriggerAndARemovalDeletesIt() throws Exception {
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class).create();
        Intent reg = new Intent(RuntimeEnvironment.getApplication(), PushMsgService.class).setAction("action_reg_msg");
        String rose = notification(3).replace("\"targetValue\":\"\"", "\"targetValue\":\"\",\"targetThemeInfo\":{\"themeName\":\"Rose\"}");
        deliver(service, reg.putExtra("msg", message(21, 1, 7, rose)));
        assertNull(shown());
        assertEquals(1, PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "21").size());
        assertEquals(1, PushMsgTargetThemeInfo.find(PushMsgTargetThemeInfo.class, "THEME_NAME = ?", "Rose").size());

        // the same pubId again is refused
        deliver(service, reg.putExtra("msg", message(21, 1, 7, notification(3))));
        assertEquals(1, PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "21").size());

        // a message with no trigger condition is refused
        deliver(service, reg.putExtra("msg", message(22, 1, 0, notification(3))));
        assertTrue(PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "22").isEmpty());

        // a removal message deletes the stored one, with its target's theme
        deliver(service, reg.putExtra("msg", message(21, 4, 7, notification(3))));
        assertTrue(PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "21").isEmpty());
        assertTrue(PushMsgTargetThemeInfo.find(PushMsgTargetThemeInfo.class, "THEME_NAME = ?", "Rose").isEmpty());

        // unlock (7) shows a stored message waiting for it
        deliver(service, reg.putExtra("msg", message(23, 1, 7, notification(3))));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(7, check.getIntExtra("trig_condition", 0));
        deliver(service, check);
        List<PushMsgData> left = PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "23");
        assertTrue(left.isEmpty());
        assertEquals("emoji", shadowOf(shown().contentIntent).getSavedIntent().getStringExtra("currentFragment"));
    }

    @Test
    public void builtinMessageSetsTheRedDots() throws Exception {
        PushMsgRedDots.setRedDot(PushMsgRedDots.RedDotsType.RD_KB_THEME, 2);
        PushMsgRedDots.setRedDot(PushMsgRedDots.RedDotsType.RD_MENU_STYLE, 2);
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class).create();
        String builtin = "{\"builtin\":{\"type\":1,\"redDots\":{\"kbTheme\":1,\"menuStyle\":0}}}";
        deliver(service, new Intent(RuntimeEnvironment.getApplication(), PushMsgService.class)
                .setAction("action_reg_msg").putExtra("msg", message(31, 3, 100, builtin)));

        assertEquals(1, PushMsgRedDots.getRedDot(PushMsgRedDots.RedDotsType.RD_KB_THEME));
        assertEquals(2, PushMsgRedDots.getRedDot(PushMsgRedDots.RedDotsType.RD_MENU_STYLE));
        // the keyboard's menu reads the message's id when its items' red dots are opened
        assertEquals(31, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "pub_id", -1));
    }

    @Test
    public void messagesBreakingTheRulesAreRefused() throws Exception {
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class).create();
        Intent reg = new Intent(RuntimeEnvironment.getApplication(), PushMsgService.class).setAction("action_reg_msg");
        String web = "{\"notification\":{\"title\":\"Web\",\"targetInfo\":{\"targetType\":6,\"targetValue\":\"\"}}}";
        String update = "{\"notification\":{\"title\":\"Update\",\"targetInfo\":{\"targetType\":8,\"targetValue\":\"new\"}}}";
        deliver(service,
                new Intent(reg).putExtra("msg", message(61, 1, 7, web)),
                new Intent(reg).putExtra("msg", message(62, 1, 7, update)),
                // app launch without the apps' package names
                new Intent(reg).putExtra("msg", message(63, 1, 8, notification(2))),
                // an alert without its alert part
                new Intent(reg).putExtra("msg", message(64, 2, 7, notification(2))),
                new Intent(reg).putExtra("msg", message(65, 1, 7, notification(2))
                        .replace("2099-01-01", "2001-01-01")),
                new Intent(reg).putExtra("msg", message(66, 1, 7, notification(2)).replace("\"errorCode\":0", "\"errorCode\":3")));
        for (int pubId = 61; pubId <= 66; pubId++) {
            assertTrue("stored: " + pubId, PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "" + pubId).isEmpty());
        }
    }

    @Test
    public void appLaunchTriggerWaitsForItsPackageTheKeyboardAndTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class).create();
        String forChat = ",\"trigConditionExtra\":{\"packName\":[\"com.example.chat\"]},\"preCondition\":";
        Intent reg = new Intent(app, PushMsgService.class).setAction("action_reg_msg");
        deliver(service,
                new Intent(reg).putExtra("msg", message(71, 1, 8, notification(4))
                        .replace(",\"trigDelay\"", forChat + "{\"kbActive\":1,\"network\":0},\"trigDelay\"")),
                // wifi only, while the device is on mobile data
                new Intent(reg).putExtra("msg", message(72, 1, 8, notification(4))
                        .replace(",\"trigDelay\"", forChat + "{\"kbActive\":3,\"network\":1},\"trigDelay\"")));
        Intent check = new Intent(app, PushMsgService.class).setAction("action_check_saved_message")
                .putExtra("trig_condition", 8);
        deliver(service, new Intent(check).putExtra("package_name", "com.example.mail"),
                new Intent(check).putExtra("package_name", "com.example.chat"));
        assertNull(shown());

        // the keyboard becomes the current one
        Launcher.enableIme(app);
        Launcher.selectIme(app);
        deliver(service, new Intent(check).putExtra("package_name", "com.example.chat"));
        assertEquals("fonts", shadowOf(shown().contentIntent).getSavedIntent().getStringExtra("currentFragment"));
        assertTrue(PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "71").isEmpty());
        assertEquals(1, PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "72").size());
    }
}
