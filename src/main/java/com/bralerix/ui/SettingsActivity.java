package com.bralerix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.bralerix.ikeyboarduirestruct.ToolBarActivity;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AdvancedSettingsFragment;
import com.ixvonix.lib.MainSettingsFragment;

/**
 * Hosts the settings fragments: the main settings, or the fragment that the extra
 * ":android:show_fragment" names; the advanced settings open over the main ones.
 */
public class SettingsActivity extends ToolBarActivity implements MainSettingsFragment.SettingsPreferenceClickListener,
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    public static final String EXTRA_SHOW_FRAGMENT = ":android:show_fragment";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
            Fragment fragment = name != null ? Fragment.instantiate(this, name, getIntent().getExtras())
                    : MainSettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
        }
    }

    @Override
    public boolean onPreferenceItemClick(Fragment fm, Preference preference) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, AdvancedSettingsFragment.newInstance())
                .addToBackStack(null)
                .commit();
        return true;
    }

    /** A preference that names a fragment (the personal dictionary's languages and words) opens it. */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, Fragment.instantiate(this, pref.getFragment(), pref.getExtras()))
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
