package com.bralevo.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvonix.lib.AdSdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SrvAdServiceTest {

    @Test
    public void startsTheAdSdkAndRestartsItselfEveryTwelveHours() {
        Application app = RuntimeEnvironment.getApplication();
        SrvAdService service = Robolectric.buildService(SrvAdService.class).create().get();
        assertTrue(AdSdkFacade.isInitialized());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.getIntervalMs());

        // the alarm's broadcast starts the service again
        app.sendBroadcast(new Intent("com.bralevo.srv.yolo"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SrvAdService.class.getName(), started.getComponent().getClassName());
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(started, 0, 1));
    }
}
