/*
 * Sorts each installed package into at most one add-on registry by package-name prefix, doing the
 * scan off the calling thread. The application instance supplies the context for the package
 * query, and matching names go to the singleton registries' addPackage.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bralerix.application.IMEApplication;

import java.util.List;

public class PackageEvents {

    public interface PackageListener {
        void addPackage(String packageName);
    }

    public enum ScanState {NONE, SCANNING, DONE}

    /** Scans installed packages on a background thread and registers theme, font, sound and emoji add-ons. */
    public static void scanPackages() {
        // The scan runs on a new thread named ScanTask, so the method returns before any package
        // is registered, and each call starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = IMEApplication.getInstance();
                List<PackageInfo> packages = AppInfoProvider.getInstalledPackages(context);
                for (PackageInfo pkg : packages) {
                    // Null entries and null names are skipped so that startsWith cannot throw.
                    if (pkg == null) {
                        continue;
                    }
                    if (pkg.packageName == null) {
                        continue;
                    }
                    String pkgName = pkg.packageName;
                    // The first matching prefix wins, e.g. "com.ikeyboard.theme.blue" goes only to
                    // the theme manager; names matching no prefix are ignored.
                    if (pkgName.startsWith("com.ikeyboard.theme")) {
                        ThemePackageManager.getInstance().addPackage(pkgName);
                    } else if (pkgName.startsWith("com.monotype.android.font")) {
                        FontPackageRegistry.getInstance().addPackage(pkgName);
                    } else if (pkgName.startsWith("com.ikeyboard.sound")) {
                        SoundPackageManager.getInstance().addPackage(pkgName);
                    } else if (pkgName.startsWith("com.ikeyboard.emoji")) {
                        EmojiPackageManager.getInstance().addPackage(pkgName);
                    }
                }
            }
        }, "ScanTask").start();
    }

}
