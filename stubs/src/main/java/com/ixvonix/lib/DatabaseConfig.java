// Stand-in for Sugar ORM's ManifestHelper (com.github.satyan:sugar can't be had), under the name
// DatabaseHelper calls: the database settings from the manifest's <meta-data> DATABASE, VERSION
// and QUERY_LOG, with Sugar's defaults.
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class DatabaseConfig {
    private DatabaseConfig() {
    }

    public static String getDatabaseName(Context context) {
        Bundle metaData = metaData(context);
        String name = metaData == null ? null : metaData.getString("DATABASE");
        return name == null ? "Sugar.db" : name;
    }

    public static int getDatabaseVersion(Context context) {
        Bundle metaData = metaData(context);
        int version = metaData == null ? 0 : metaData.getInt("VERSION");
        return version == 0 ? 1 : version;
    }

    public static boolean getCursorFactorySetting(Context context) {
        Bundle metaData = metaData(context);
        return metaData != null && metaData.getBoolean("QUERY_LOG");
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
