package com.bralerix.download.log;

import android.util.Log;

/**
 * Log of the download screens.
 */
public class DownloadLogger {
    private static final String TAG = "Download";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
