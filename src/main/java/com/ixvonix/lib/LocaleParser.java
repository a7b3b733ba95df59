package com.ixvonix.lib;

import java.util.Locale;

/**
 * Makes a Locale of a locale string: "en" gives en, "en_US" gives en_US, "sr_RS_x" gives a variant.
 */
public final class LocaleParser {
    private LocaleParser() {
    }

    public static Locale parseLocale(String localeString) {
        if (localeString == null) {
            return null;
        }
        String[] parts = localeString.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
