package com.obtetix.lib.cw.utils;

import com.obtetix.lib.cw.listeners.CWAdListener;

/**
 * One ad unit's state: its ids, network, the loaded ad and the figures tracked with it.
 */
public class CWAd {
    private String mAdUnit;
    private String mFbAdUnitId;
    private String mAdmobAdUnitId;
    private String mAdType;
    private int mTimes;
    private boolean mState;
    private long mDuration;
    private int mReloadCount;
    private Object mAdmobAd;
    private CWAdListener mAdListener;

    public String getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    public String getFbAdUnitId() {
        return mFbAdUnitId;
    }

    public void setFbAdUnitId(String fbAdUnitId) {
        mFbAdUnitId = fbAdUnitId;
    }

    public String getAdmobAdUnitId() {
        return mAdmobAdUnitId;
    }

    public void setAdmobAdUnitId(String admobAdUnitId) {
        mAdmobAdUnitId = admobAdUnitId;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    public boolean isState() {
        return mState;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getReloadCount() {
        return mReloadCount;
    }

    public void setReloadCount(int reloadCount) {
        mReloadCount = reloadCount;
    }

    public Object getAdmobAd() {
        return mAdmobAd;
    }

    public void setAdmobAd(Object admobAd) {
        mAdmobAd = admobAd;
    }

    public CWAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(CWAdListener adListener) {
        mAdListener = adListener;
    }
}
