package com.bralerix.download.log;

import com.ixvonix.lib.Logger;

/**
 * Log of the download screens: hands on to Logger.
 */
public class DownloadLogger {
    private static final String TAG = "Download";

    public static void log(String message) {
        Logger.debug(TAG, message);
    }
}
