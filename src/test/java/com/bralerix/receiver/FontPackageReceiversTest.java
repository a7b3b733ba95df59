package com.bralerix.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixvonix.lib.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontPackageReceiversTest {
    private static final String PKG = "com.zendanex.font.verify.sea";

    /** A font package whose assets hold config/fontsInfo.data and the font it names. */
    private static void installFontPackage(Context context, String packageName) throws Exception {
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/config/fontsInfo.data"));
        zip.write(("[{\"mFontName\":\"Sea\",\"mPath\":\"fonts/sea.ttf\",\"mAppName\":\"Sea font\","
                + "\"mPackageName\":\"" + packageName + "\",\"isFromAssets\":true}]").getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("assets/fonts/sea.ttf"));
        zip.write(new byte[64]);
        zip.close();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The activation broadcast of an installed font package makes its font the keyboard's font. */
    @Test
    public void activationAppliesThePackagesFont() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFontPackage(context, PKG);
        context.sendBroadcast(new Intent().setComponent(new ComponentName(context, FlipFontActivateReceiver.class))
                .putExtra("fontPackageName", PKG));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("Sea", Config.getFontName(prefs, null));
        assertEquals("fonts/sea.ttf", Config.getFontPath(prefs, null));
        assertEquals(PKG, Config.getFontKey(prefs, null));
    }

    /** A package outside the font prefix is not trusted: nothing is applied. */
    @Test
    public void otherPackagesAreIgnored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFontPackage(context, "com.example.fonts");
        context.sendBroadcast(new Intent().setComponent(new ComponentName(context, FlipFontActivateReceiver.class))
                .putExtra("fontPackageName", "com.example.fonts"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Config.getFontName(PreferenceManager.getDefaultSharedPreferences(context), null));
    }

    /** The font SDK's change-font broadcast, sent to this app by action, applies the package's font. */
    @Test
    public void changeFontBroadcastAppliesTheFont() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFontPackage(context, PKG);
        context.sendBroadcast(new Intent("com.torberio.fontsdk.action.CHANGE_FONT." + context.getPackageName())
                .putExtra("fontPackageName", PKG).putExtra("fontName", "Sea"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sea", Config.getFontName(PreferenceManager.getDefaultSharedPreferences(context), null));
    }
}
