/*
 * Opens the settings screen as a single fragment with no header list, titled as debug settings.
 */
package com.android.inputmethod.latin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ikeyboard.theme.petal.R;

public final class DebugSettingsActivity extends PreferenceActivity {
    private static final String fragmentName = SettingsFragment.class.getName();

    @Override
    public final Intent getIntent() {
        // Each call adds the fragment extras, so PreferenceActivity shows SettingsFragment
        // directly without headers.
        final Intent intent = super.getIntent();
        intent.putExtra(EXTRA_SHOW_FRAGMENT, fragmentName);
        intent.putExtra(EXTRA_NO_HEADERS, true);
        return intent;
    }

    @Override
    public final boolean isValidFragment(final String fragmentName) {
        // Delegates the check of which fragment names may be shown to FragmentUtils.
        return com.android.inputmethod.latin.utils.FragmentUtils.isValidFragment(fragmentName);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.english_ime_debug_settings);
    }
}
