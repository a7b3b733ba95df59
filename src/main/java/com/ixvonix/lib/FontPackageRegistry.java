package com.ixvonix.lib;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Process-wide list of installed font package names.
 */
public class FontPackageRegistry {
    private static FontPackageRegistry instance = null;
    private final ArrayList<String> packages = new ArrayList<String>();

    public static synchronized FontPackageRegistry getInstance() {
        if (instance == null) {
            instance = new FontPackageRegistry();
        }
        return instance;
    }

    public synchronized ArrayList<String> getPackages() {
        return new ArrayList<String>(packages);
    }

    public synchronized void addPackage(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && !packages.contains(pkgName)) {
            packages.add(pkgName);
        }
    }
}
