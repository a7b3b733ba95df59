package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;

import com.bralerix.ui.SettingsActivity;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsFragmentTest {

    @Test
    public void vibrationSeekBarSetsTheDurationTheKeyboardVibrates() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT, AdvancedSettingsFragment.class.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AdvancedSettingsFragment fragment = (AdvancedSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);

        fragment.findPreference("pref_vibration_duration_settings").performClick();
        ShadowLooper.idleMainLooper();
        SeekBarDialogFragment dialogFragment = (SeekBarDialogFragment) fragment.getFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        // the bar runs from the minimum, 5 ms, in steps of 5
        ((SeekBar) dialog.findViewById(R.id.seek_bar_dialog_bar)).setProgress(40 - 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(40, Config.getInstance().getSettings().hapticDuration);
        assertEquals("40 ms", fragment.findPreference("pref_vibration_duration_settings").getSummary().toString());
    }
}
