// Stand-in for Sugar ORM's settings (com.github.satyan:sugar can't be had), under the name
// DatabaseHelper calls: the name and version of the database that holds the records, no query log.
package com.ixvonix.lib;

import android.content.Context;

public final class DatabaseConfig {
    private DatabaseConfig() {
    }

    public static String getDatabaseName(Context context) {
        return "records.db";
    }

    public static int getDatabaseVersion(Context context) {
        return 1;
    }

    public static boolean getCursorFactorySetting(Context context) {
        return false;
    }
}
