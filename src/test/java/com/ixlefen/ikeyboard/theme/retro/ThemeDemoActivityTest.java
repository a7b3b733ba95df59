package com.ixlefen.ikeyboard.theme.retro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeDemoActivityTest {

    @Test
    public void enableOpensTheKeyboardAppAndDownloadOpensTheStore() {
        ThemeDemoActivity activity = Robolectric.setupActivity(ThemeDemoActivity.class);
        // the keyboard (IME_PKGNAME) is this app, so it counts as installed
        assertEquals(View.VISIBLE, activity.findViewById(R.id.installed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.down_btn).getVisibility());

        activity.findViewById(R.id.enable).performClick();
        Intent enable = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralerix.ikeyboarduirestruct.NavigationActivity", enable.getComponent().getClassName());
        assertTrue(enable.getBooleanExtra("from_third", false));

        activity.findViewById(R.id.down_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ikeyboard.theme.petal", store.getDataString());
    }

    /** Where the keyboard's screen can't be opened, Enable sends the user to the keyboard's store page. */
    @Test
    public void enableWithoutTheKeyboardOpensItsStorePage() {
        ThemeDemoActivity activity = Robolectric.setupActivity(ThemeDemoActivity.class);
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, NavigationActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ikeyboard.theme.petal"))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.enable).performClick();
        assertEquals("market://details?id=com.ikeyboard.theme.petal",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
