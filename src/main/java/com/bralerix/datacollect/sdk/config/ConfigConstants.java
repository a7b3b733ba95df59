/*
 * Gathers config timing and the JSON section names. Intervals are milliseconds: 4 h = 14,400,000
 * for fetching config, 1 h = 3,600,000 for resending failed files. These fields are not final.
 */
package com.bralerix.datacollect.sdk.config;

public class ConfigConstants {
    public static long GET_CONFIG_INTERVAL = 4 * 60 * 60 * 1000;
    public static long TRY_RESEND_FAILFILES_INTERVAL = 60 * 60 * 1000;
    public static String abtest = "ab";
    public static String ad = "ad";
    public static String meta = "meta";
    public static String data = "data";
    public static String event = "event";
    public static String error = "error";
    public static String word = "word";
    public static String config_id = "config_id";
    public static String word_content_word = "word";
    public static String word_content_trace = "trace";
    public static String feature = "feature";
}
