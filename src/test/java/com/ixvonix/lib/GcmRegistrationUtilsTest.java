package com.ixvonix.lib;

import static com.ixvonix.lib.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationUtilsTest {
    private static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private static volatile String answer = "{\"errorMsg\":\"ok\"}";
    private Context context;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.route("stat.service.example", "/stat/addStat", exchange -> {
            reports.add(LocalServer.params(exchange));
            LocalServer.sendJson(exchange, 200, answer);
        });
        reports.clear();
        context = RuntimeEnvironment.getApplication();
        PlayServices.install(context);
    }

    @Test
    public void registrationIdIsReportedToTheServer() throws Exception {
        assertTrue(GcmRegistrationUtils.isPlayServicesAvailable(context));
        answer = "{\"errorMsg\":\"ok\"}";
        GcmRegistrationUtils.checkAndUpdate(context);
        waitFor(() -> !GcmRegistrationUtils.getRegistrationId(context).isEmpty());

        String id = GcmRegistrationUtils.getRegistrationId(context);
        assertEquals(1, reports.size());
        assertEquals(id, reports.get(0).get("gcmid"));
        assertEquals(context.getPackageName(), reports.get(0).get("packageName"));
        assertFalse(PreferenceUtils.getBoolean(context, "PROPERTY_GCM_NEED_UPDATE"));
    }

    @Test
    public void failedReportIsSentAgainOnceADay() throws Exception {
        // an id stored earlier whose report failed
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("gcm_registration_id", "gcm-1").putInt("appVersion", version).commit();
        PreferenceUtils.putBoolean(context, "PROPERTY_GCM_NEED_UPDATE", true);

        answer = "{\"errorMsg\":\"ok\"}";
        GcmRegistrationUtils.checkAndUpdate(context);
        waitFor(() -> !PreferenceUtils.getBoolean(context, "PROPERTY_GCM_NEED_UPDATE"));
        assertFalse(PreferenceUtils.getBoolean(context, "PROPERTY_GCM_NEED_UPDATE"));
        assertEquals(1, reports.size());
        assertEquals("gcm-1", reports.get(0).get("gcmid"));

        // within a day of that try, no other one
        PreferenceUtils.putBoolean(context, "PROPERTY_GCM_NEED_UPDATE", true);
        GcmRegistrationUtils.checkAndUpdate(context);
        assertEquals(1, reports.size());
        assertEquals("gcm-1", GcmRegistrationUtils.getRegistrationId(context));
    }
}
