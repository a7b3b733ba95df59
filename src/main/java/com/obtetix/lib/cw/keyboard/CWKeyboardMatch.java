/*
 * Base for a chain of package matchers. match() skips empty package names, asks the subclass's
 * identify() whether the package qualifies, and records each accepted package in a candidate list.
 * candidates() returns that list itself and clearAllCandidates() empties it. Subclasses supply
 * priority lookups, version support and a CWType, and next holds a following matcher.
 */
package com.obtetix.lib.cw.keyboard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obtetix.lib.cw.utils.CWType;

import java.util.LinkedList;
import java.util.List;

public abstract class CWKeyboardMatch {
    protected Context applicationContext;
    protected CWKeyboardMatch next;

    protected final List<String> mCandidates = new LinkedList<>();

    public CWKeyboardMatch(Context context) {
        applicationContext = context;
    }

    public boolean match(String pkg, PackageInfo pi) {
        boolean ret = false;
        if (!TextUtils.isEmpty(pkg)) {
            ret = identify(pkg, pi);
            // The contains() check keeps a package from being listed twice when the same package
            // is matched again.
            if (ret && !mCandidates.contains(pkg)) {
                mCandidates.add(pkg);
            }
        }
        return ret;
    }

    public List<String> candidates() {
        return mCandidates;
    }

    public void clearAllCandidates() {
        synchronized (mCandidates) {
            mCandidates.clear();
        }
    }

    public abstract String installedHighestPriorityKeyboard();

    public abstract String notInstalledHighestPriorityKeyboard();

    public abstract boolean addCandidate(String packageName);

    public abstract boolean identify(String pkg, PackageInfo pi);

    public abstract int supportVersion(String pkg);

    public abstract CWType type();

}
