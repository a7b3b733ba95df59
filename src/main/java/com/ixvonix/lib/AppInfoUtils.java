/*
 * Collects device details for the rest of the library: the screen resolution as a cached
 * "widthxheight" string, and the package names of non-system apps that have a launcher entry. The
 * package set can be written to a file as one comma-separated line and read back into a set.
 * Failures are logged through Logger and end in an empty string or an empty set instead of an
 * exception.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppInfoUtils {

    private static String cachedScreenSize = "";

    // 获取屏幕分辨率，格式为 宽x高
    public static String getScreenSize(Context context) {

        // A non-empty cached value is returned at once; after a failure the cache is set back to
        // empty, so the next call tries again.
        if (cachedScreenSize != "") {
            return cachedScreenSize;
        }

        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int weight = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // For example, widthPixels 1080 and heightPixels 1920 give "1080x1920".
            cachedScreenSize = weight + "x" + height;

            return cachedScreenSize;
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(e));
            }
        }
        cachedScreenSize = "";
        return cachedScreenSize;

    }

    /**
     * 获得所有启动Activity的信息，类似于Launch界面
     */
    private static List<ResolveInfo> getLauncherActivities(Context context) {
        List<ResolveInfo> launcherList = null;
        PackageManager pm = context.getPackageManager();
        launcherList = queryLauncherActivities(pm);
        // Null comes back only when the PackageManager is missing; otherwise the caller gets the
        // list from queryLauncherActivities.
        if (launcherList == null) {
            return null;
        }
        return queryLauncherActivities(pm);
    }

    private static List<ResolveInfo> queryLauncherActivities(PackageManager pm) {
        List<ResolveInfo> launcherList = null;
        if (pm != null) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // ACTION_MAIN with CATEGORY_LAUNCHER and flags 0 matches the activities a home screen
            // would list.
            launcherList = pm.queryIntentActivities(launchIntent, 0);
        }
        return launcherList;
    }

    /**
     * 获取所有启动Activity的用户应用程序的包名列表
     */
    public static Set<String> getUserPackageNames(Context context) {
        Set<String> packageSet = new HashSet<>();
        List<ResolveInfo> list = getLauncherActivities(context);
        if (list != null) {
            for (ResolveInfo info : list) {
                // 过滤掉系统应用程序
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    packageSet.add(info.activityInfo.packageName);
                }
            }
        }
        return packageSet;
    }

    public static Set<String> readPackageSet(Context context, String fileName) {
        Set<String> appSet = new HashSet<String>();
        File file = new File(fileName);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(fileName)));
                // Only the first line is read, which matches the single line writePackageSet
                // writes; for an empty file readLine returns null, trim throws, and the catch
                // block leaves the set empty.
                String trimString = reader.readLine().trim();
                // Example: " a, b,,c " trims to "a, b,,c", splits into "a", " b", "" and "c", and
                // the loop keeps {a, b, c}.
                String[] array = trimString.split(",");

                for (String pkg : array) {
                    pkg = pkg.trim();
                    if (pkg != null && !pkg.equals("")) {
                        appSet.add(pkg);
                    }
                }
            } catch (Exception e) {
                if (Logger.isEnabled()) {
                    Logger.logError(AdPacketCodec.stackTraceToString(e));
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e1) {
                        if (Logger.isEnabled()) {
                            Logger.logError(AdPacketCodec.stackTraceToString(e1));
                        }
                    }
                }
            }
        }
        return appSet;
    }

    public static void writePackageSet(String fileName, Set<String> apps) {

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String pkg : apps) {
            // A comma goes before every element except the first, so {a, b} becomes "a,b" and an
            // empty set writes an empty file; the order is the set's iteration order.
            if (i++ != 0) {
                sb.append(",");
            }
            sb.append(pkg);
        }
        String content = sb.toString();
        Writer writer = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream replaces any earlier content of the file, so each call stores just
            // the given set.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(e));
            }
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.logError(AdPacketCodec.stackTraceToString(e));
                    }
                }
            }
        }
    }

}
