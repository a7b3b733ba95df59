package com.ixvonix.lib;

/**
 * App-wide ad switches: AdMob native ads are on unless the app turns them off.
 */
public class AppConfig {
    public static boolean nativeAdDisabled = false;
}
