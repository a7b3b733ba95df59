/*
 * A callback that receives the package name and the action string of a package change.
 */
package com.torberio.fontsdk.interfaces;

public interface OnAPKChangedListener {
    void onUpdate(String pkgName, String action);
}
