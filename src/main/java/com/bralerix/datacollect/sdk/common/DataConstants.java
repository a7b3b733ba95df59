/*
 * Holds the preference key names for the daily data counters and overflow flags, plus the default
 * each key falls back to; DataConfig.checkday writes these keys back to zero or false once a day
 * has passed.
 */
package com.bralerix.datacollect.sdk.common;

public class DataConstants {
    public static final String ISfIRST = "ISfIRST";
    public static final String DAY_DATA_START = "DAY_DATA_START";
    public static final String DAY_DATA_TOTAL = "DAY_DATA_TOTAL";
    public static final String DAY_WORD_DATA_TOTAL = "DAY_WORD_DATA_TOTAL";
    public static final String DAY_EVENT_DATA_TOTAL = "DAY_EVENT_DATA_TOTAL";
    public static final String DAY_EVENT_OVER_FLOW = "DAY_EVENT_OVER_FLOW";
    public static final String DAY_WORD_OVER_FLOW = "DAY_WORD_OVER_FLOW";
    public static final int ISFIRST_DEFVAULE = 0;
    /**
     * Long default, matching the timestamp saved under DAY_DATA_START.
     */
    public static final long DAY_DATA_START_DEFVAULE = 0;
    public static final int DAY_DATA_TOTAL_DEFVAULE = 0;
    public static final int DAY_WORD_DATA_TOTAL_DEFVAULE = 0;
    public static final int DAY_EVENT_DATA_TOTAL_DEFVAULE = 0;
    public static final boolean DAY_EVENT_OVER_FLOW_DEFVAULE = false;
    public static final boolean DAY_WORD_OVER_FLOW_DEFVAULE = false;

    public static final boolean FETCH_CONFIG_GET_SUCCESS_DEFVAULE = true;
}
