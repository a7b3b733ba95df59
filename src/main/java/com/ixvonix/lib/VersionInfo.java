/*
 * Exposes a fixed version code, version name and build date through static getters.
 */
package com.ixvonix.lib;

/**
 * Compile-time version metadata.
 */
public class VersionInfo {

    /**
     * These private constants can only be read through the getters below.
     */
    private static final int VERSION_CODE = 9;
    private static final String VERSION_NAME = "2.1.3";
    private static final String BUILD_DATE = "2016.1.14";

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static String getBuildDate() {
        return BUILD_DATE;
    }

}
