package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * Keys and display names of subtypes.
 */
public final class SubtypeUtils {
    private static Context appContext;

    private SubtypeUtils() {
    }

    /**
     * Keeps the context for the names and reads the system's enabled subtypes of this input
     * method for the next load of the language list.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = InputMethodLookup.findInputMethodInfo(context, imm);
        if (info != null) {
            IMEManager.enabledSubtypes = imm.getEnabledInputMethodSubtypeList(info, true);
        }
    }

    /**
     * The keyboard layout of the subtype, which with the locale tells subtypes apart.
     */
    public static String getSubtypeKey(InputMethodSubtype subtype) {
        if (subtype == null) {
            return null;
        }
        String layout = subtype.getExtraValueOf("KeyboardLayoutSet");
        return layout != null ? layout : subtype.getLocale();
    }

    /**
     * The app's own name for the locale (string subtype_LOCALE), if it has one.
     */
    public static String getPreferredDisplayName(InputMethodSubtype subtype) {
        if (appContext == null) {
            return null;
        }
        int id = appContext.getResources().getIdentifier("subtype_" + subtype.getLocale(),
                "string", appContext.getPackageName());
        return id != 0 ? appContext.getString(id) : null;
    }

    /**
     * The locale's name in its own language, e.g. "Deutsch".
     */
    public static String getFallbackDisplayName(InputMethodSubtype subtype) {
        String localeString = subtype.getLocale();
        if (TextUtils.isEmpty(localeString)) {
            return null;
        }
        String[] parts = localeString.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        String name = locale.getDisplayName(locale);
        return name.equals(localeString) ? null : name;
    }

    public static String getDefaultDisplayName(InputMethodSubtype subtype) {
        return subtype.getLocale();
    }
}
