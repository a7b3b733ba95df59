package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.settings.SettingsFragment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The fragments that the settings activities may be asked to show. */
public final class FragmentUtils {
    private static final Set<String> VALID_FRAGMENTS = new HashSet<>(Collections.singletonList(
            SettingsFragment.class.getName()));

    private FragmentUtils() {
    }

    public static boolean isValidFragment(String fragmentName) {
        return VALID_FRAGMENTS.contains(fragmentName);
    }
}
