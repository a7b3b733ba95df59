package com.bralevo.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixvonix.lib.AdConstants;
import com.ixvonix.lib.AdSdkFacade;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.RemoteConfig;
import com.zalrara.pluto.magic.KoalaMagicAdReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;

import localserver.LocalServer;
import localserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class SrvAdServiceTest {

    @Test
    public void startsTheAdSdkAndRestartsItselfEveryTwelveHours() {
        Application app = RuntimeEnvironment.getApplication();
        SrvAdService service = Robolectric.buildService(SrvAdService.class).create().get();
        assertTrue(AdSdkFacade.isInitialized());

        ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(app, "com.bralevo.srv.yolo");
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.getIntervalMs());

        // the alarm's broadcast starts the service again
        app.sendBroadcast(new Intent("com.bralevo.srv.yolo"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SrvAdService.class.getName(), started.getComponent().getClassName());
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(started, 0, 1));
    }

    @Test
    public void magicAdAlarmIsSetInTheConfigWindowAndAsksTheAdServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        Robolectric.buildService(SrvAdService.class).create();
        ShadowAlarmManager.ScheduledAlarm magic = alarmOf(app, null);
        assertNotNull(magic);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(magic.getTriggerAtMs());
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= RemoteConfig.getPlutoAdStartHour());
        assertTrue(at.get(Calendar.HOUR_OF_DAY) < RemoteConfig.getPlutoAdEndHour());

        // the alarm goes off: the receiver asks the ad server for the magic ad
        int asked = LocalServer.hits("api.adserver.example", "/api/getADResource");
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(magic);
        long end = System.currentTimeMillis() + 60000;
        while (LocalServer.hits("api.adserver.example", "/api/getADResource") == asked
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(LocalServer.hits("api.adserver.example", "/api/getADResource") > asked);
    }

    @Test
    public void inItsOwnProcessAPackageInstallIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        // the host runs the service in the process that the manifest names for it
        String process = app.getPackageManager().getServiceInfo(new ComponentName(app, SrvAdService.class), 0).processName;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(process, 1, null)));
        Robolectric.buildService(SrvAdService.class).create();
        int logs = LogServer.received().size();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AgentHandlers.getBackHandler().getLooper()).idle();
        shadowOf(AgentHandlers.getNormalHandler().getLooper()).idle();
        String sent = LogServer.received().subList(logs, LogServer.received().size()).toString();
        assertTrue(sent, sent.contains(AdConstants.typeAdInstallPkg));
    }

    /** The alarm whose broadcast has the action, or (null) goes to KoalaMagicAdReceiver. */
    private static ShadowAlarmManager.ScheduledAlarm alarmOf(Application app, String action) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action != null ? action.equals(intent.getAction()) : intent.getComponent() != null
                    && KoalaMagicAdReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
