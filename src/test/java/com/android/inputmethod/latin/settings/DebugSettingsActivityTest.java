package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.ixvonix.lib.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsActivityTest {

    @Test
    public void hostsTheSettingsWhoseToggleTheKeyboardReads() {
        DebugSettingsActivity activity = Robolectric.setupActivity(DebugSettingsActivity.class);
        SettingsFragment fragment = (SettingsFragment) activity.getFragmentManager().getFragments().get(0);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertTrue(Config.getInstance().getSettings().hapticEnabled);

        int position = -1;
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference("vibrate_on")) {
                position = i;
            }
        }
        screen.onItemClick(null, null, position, 0);

        assertFalse(((CheckBoxPreference) fragment.findPreference("vibrate_on")).isChecked());
        assertFalse(Config.getInstance().getSettings().hapticEnabled);
    }
}
