/*
 * Keeps the package names of installed themes, updated by package events and by addPackage, and
 * asks ThemeManager to rescan after every event it receives. getThemes returns a shallow copy, or
 * null while scanState is SCANNING, so callers must handle null.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import java.util.ArrayList;

public class ThemePackageManager implements PairCallback, PackageEvents.PackageListener {
    private static ThemePackageManager instance = null;
    public static final String THEME_PACKAGE_PREFIX = "com.ikeyboard.theme";
    private PackageEvents.ScanState scanState;
    private ArrayList<String> themes;

    private ThemePackageManager() {
        this.themes = new ArrayList();
        this.scanState = PackageEvents.ScanState.NONE;
    }

    @Override
    public void onResult(String event, String packageName) {
        // Only added packages with THEME_PACKAGE_PREFIX are stored, once each; removals take out
        // any matching name.
        if ("android.intent.action.PACKAGE_ADDED".equals(event) && packageName != null && packageName.startsWith(THEME_PACKAGE_PREFIX)) {
            if (!this.themes.contains(packageName)) {
                this.themes.add(packageName);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(event)) {
            this.themes.remove(packageName);
        }
        // Runs for every event, including other actions and names that changed nothing.
        ThemeManager.getInstance().rescan();
    }

    public static synchronized ThemePackageManager getInstance() {
        ThemePackageManager themePackageManager;
        synchronized (ThemePackageManager.class) {
            if (instance == null) {
                instance = new ThemePackageManager();
            }
            themePackageManager = instance;
        }
        return themePackageManager;
    }

    public ArrayList<String> getThemes() {
        return this.scanState == PackageEvents.ScanState.SCANNING ? null : (ArrayList) this.themes.clone();
    }

    @Override
    public void addPackage(String pkgName) {
        // Skips empty and duplicate names but applies no prefix check.
        if (!TextUtils.isEmpty(pkgName) && !this.themes.contains(pkgName)) {
            this.themes.add(pkgName);
        }
    }
}
