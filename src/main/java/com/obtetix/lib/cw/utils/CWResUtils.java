package com.obtetix.lib.cw.utils;

import android.content.Context;

/**
 * Strings that the host app may define by name (e.g. its ad unit ids); null where it has none.
 */
public class CWResUtils {
    public static String getString(Context context, String name) {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
