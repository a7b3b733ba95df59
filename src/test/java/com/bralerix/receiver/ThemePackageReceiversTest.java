package com.bralerix.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixvonix.lib.Config;
import com.ixvonix.lib.PackageEvents;
import com.ixvonix.lib.ThemeManager;
import com.ixvonix.lib.ThemePackageManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemePackageReceiversTest {
    private static final String PKG = "com.ikeyboard.theme.ocean";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The stores are process-wide singletons: each test starts as a new process would. */
    @After
    public void tearDown() throws Exception {
        resetSingleton(ThemeManager.class);
        resetSingleton(ThemePackageManager.class);
    }

    static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for the theme scan that the app or a package broadcast started; returns the installed themes. */
    static int waitForScan() throws InterruptedException {
        for (int i = 0; i < 200 && ThemeManager.getInstance().getScanState() != PackageEvents.ScanState.DONE; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ThemeManager.getInstance().getInstalledCount();
    }

    @Test
    public void enableBroadcastAppliesThemePackage() throws InterruptedException {
        waitForScan();
        Intent intent = new Intent().setComponent(new ComponentName(context, ThemeAPKEnableReceiver.class))
                .putExtra("themename", "Ocean").putExtra("themepackname", PKG);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ocean Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(PKG, ThemeManager.getInstance().getCurrentPackage());
        assertEquals(PKG, Config.getThemePackageName(PreferenceManager.getDefaultSharedPreferences(context), null));
        // the keyboard draws with the package's resources until another kind of theme is chosen
        assertNotNull(Config.themeResources);
        ThemeManager.getInstance().selectItem(ThemeManager.getInstance().getItem(ThemeManager.TYPE_PRESET, 0));
        assertNull(Config.themeResources);
    }

    @Test
    public void packageAddAndRemoveUpdateTheList() throws InterruptedException {
        int before = waitForScan();
        // The host delivers the package broadcasts to the manifest's receiver.
        new ApkMonitorReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        assertEquals(before + 1, waitForScan());

        shadowOf(context.getPackageManager()).removePackage(PKG);
        new ApkMonitorReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        assertEquals(before, waitForScan());
    }
}
