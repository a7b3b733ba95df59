package com.ixvonix.lib;

/**
 * Paging of the ad requests: the index of the first ad asked for.
 */
public class AdRequestConfig {
    public static int startIndex = 0;
}
