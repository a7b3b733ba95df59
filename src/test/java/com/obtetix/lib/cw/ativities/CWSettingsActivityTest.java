package com.obtetix.lib.cw.ativities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.ixvonix.lib.MainSettingsFragment;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.manager.CWSettingsManager;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CWSettingsActivityTest {

    @Test
    public void theSettingsEntryOpensTheScreenWhoseSwitchesKeepTheCleanWindowSettings() {
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class,
                NavigationActivity.newIntent(RuntimeEnvironment.getApplication(), "keyboard_setting")).setup().get();
        for (Fragment fragment : navigation.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainSettingsFragment) {
                ((MainSettingsFragment) fragment).findPreference("pref_clean_window_settings").performClick();
            }
        }
        Intent entry = shadowOf(navigation).getNextStartedActivity();
        assertEquals(CWSettingsActivity.class.getName(), entry.getComponent().getClassName());
        CWSettingsActivity activity = Robolectric.buildActivity(CWSettingsActivity.class, entry).setup().get();
        // the app offers the clean window: its switch shows; the battery windows are off
        assertEquals(View.GONE, activity.findViewById(R.id.boostContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_clean_container).getVisibility());

        SwitchCompat battery = (SwitchCompat) activity.findViewById(R.id.btn_battry);
        assertTrue(battery.isChecked());
        battery.setChecked(false);
        assertFalse(CWSharedPreferencesUtils.getBoolean(activity, "pref_key_battry", true));
        assertFalse(CWSharedPreferencesUtils.getBoolean(activity, "pref_key_battry_lock", true));

        ((SwitchCompat) activity.findViewById(R.id.btn_auto_clean)).setChecked(false);
        assertFalse(CWSettingsManager.getCleanWindowSetting(activity));
    }
}
