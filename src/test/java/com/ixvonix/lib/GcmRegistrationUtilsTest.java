package com.ixvonix.lib;

import static com.ixvonix.lib.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.ICertData;
import com.google.android.gms.dynamic.ObjectWrapper;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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
        installPlayServices();
    }

    /** The device has Play services and the Play Store, signed as the library expects. */
    private void installPlayServices() throws Exception {
        Field certs = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        certs.setAccessible(true);
        ICertData cert = (ICertData) ((Object[]) certs.get(null))[0];
        Signature google = new Signature((byte[]) ObjectWrapper.unwrap(cert.getBytesWrapped()));
        for (String pkg : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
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
