package com.ixvonix.lib;

/**
 * Directories and network state of the font SDK.
 */
public class FontConfig {

    /** -1 while the network is known to be unavailable. */
    public static int currentStatus = 0;

    public static String appDir = StorageUtils.getExternalStoragePath() + "/fontsdk/";

    /** Downloaded font archives, their .meta files and the unpacked -en.ttf files. */
    public static String rootDir = appDir + "font/";

    public static String fontDir = rootDir;

    /** Thumbnails. */
    public static String cacheDir = appDir + "cache/";
}
