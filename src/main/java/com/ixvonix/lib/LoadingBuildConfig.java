/*
 * Compile-time build constants for a library: package name, release build type, empty flavor, and
 * version code and name.
 */
package com.ixvonix.lib;

public final class LoadingBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "im.amomo.loading";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.0.7-SNAPSHOT";
}
