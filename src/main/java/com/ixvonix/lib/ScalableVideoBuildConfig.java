/*
 * Fixed build metadata for a library package: debug off, release build, no flavor, plus its
 * version code and version name.
 */
package com.ixvonix.lib;

public final class ScalableVideoBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.yqritc.scalablevideoview";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.4";
}
