package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsFragmentTest {

    @Test
    public void keyboardsSettingItemOpensTheSettingsWhoseToggleTheKeyboardReads() {
        Context context = RuntimeEnvironment.getApplication();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                NavigationActivity.newIntent(context, "keyboard_setting")).setup().get();
        MainSettingsFragment settings = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainSettingsFragment) {
                settings = (MainSettingsFragment) fragment;
            }
        }
        assertTrue(settings.getUserVisibleHint());

        assertTrue(Config.getInstance().getSettings().hapticEnabled);
        settings.findPreference("vibrate_on").performClick();
        assertFalse(Config.getInstance().getSettings().hapticEnabled);

        settings.findPreference("pref_advanced_settings").performClick();
        Intent advanced = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), advanced.getComponent().getClassName());
        assertEquals(AdvancedSettingsFragment.class.getName(),
                advanced.getStringExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT));
    }
}
