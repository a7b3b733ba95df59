package com.ixvonix.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String testPackage = "com.example.adtest";
  public static final String buildType = "release";
  // Fields from product flavor: 
  public static final String flavor = "";
  public static final int versionCode = 21;
  public static final String versionName = "4.1.4.10.kb.14";
}
