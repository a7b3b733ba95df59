package com.android.inputmethod.latin;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for the languages the user enabled for this input method in the
 * system settings (the locales listed here; by default the first subtype).
 */
@Implements(value = InputMethodManager.class, isInAndroidSdk = false)
public class ShadowEnabledSubtypes extends ShadowInputMethodManager {
    public static List<String> locales = new ArrayList<String>();

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi,
            boolean allowsImplicitlySelectedSubtypes) {
        List<InputMethodSubtype> list = new ArrayList<InputMethodSubtype>();
        for (int i = 0; i < imi.getSubtypeCount(); i++) {
            InputMethodSubtype subtype = imi.getSubtypeAt(i);
            if (locales.isEmpty() ? i == 0 : locales.contains(subtype.getLocale())) {
                list.add(subtype);
            }
        }
        return list;
    }
}
