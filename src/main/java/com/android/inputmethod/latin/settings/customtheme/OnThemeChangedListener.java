package com.android.inputmethod.latin.settings.customtheme;

import com.bralerix.model.CustomTheme2;

/**
 * Told by the editor's tabs when they change the theme; resetType (ResetType) says what changed.
 */
public interface OnThemeChangedListener {
    void onThemeChanged(CustomTheme2 theme, int resetType);
}
