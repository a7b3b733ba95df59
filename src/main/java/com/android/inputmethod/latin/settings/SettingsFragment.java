package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ikeyboard.theme.petal.R;

/**
 * The settings page of the framework host (DebugSettingsActivity): the main settings' toggles,
 * written under the same keys in the same preferences as the support screens.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_compat);
    }
}
