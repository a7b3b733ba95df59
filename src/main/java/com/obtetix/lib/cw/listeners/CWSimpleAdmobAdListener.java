package com.obtetix.lib.cw.listeners;

import com.google.android.gms.ads.AdListener;
import com.obtetix.lib.cw.utils.CWLog;

/**
 * AdMob listener that logs a request's result under the source that asked for it.
 */
public class CWSimpleAdmobAdListener extends AdListener {
    private final String mSource;

    public CWSimpleAdmobAdListener(String source) {
        mSource = source;
    }

    @Override
    public void onAdLoaded() {
        CWLog.d(mSource + " admob ad loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        CWLog.d(mSource + " admob ad failed: " + errorCode);
    }
}
