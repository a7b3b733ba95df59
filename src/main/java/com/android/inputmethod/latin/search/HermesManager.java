package com.android.inputmethod.latin.search;

import lib.search.AbstractHermesManager;

/** The keyboard's search panel manager; search ads stay off, so no ad heads its suggestions. */
public class HermesManager extends AbstractHermesManager {
    private static final HermesManager instance = new HermesManager();

    public static HermesManager getInstance() {
        return instance;
    }

    @Override
    public boolean hasAd() {
        return false;
    }
}
