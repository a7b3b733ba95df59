package com.obtetix.lib.cw.utils;

import android.util.Log;

import com.obtetix.lib.cw.CWConfig;

public class CWLog {
    public static void d(String msg) {
        Log.d(CWConfig.DEBUG_TAG, msg);
    }
}
