package com.android.inputmethod.latin;

public final class BuildFlags {
    public static final boolean DEBUG = false;

    private BuildFlags() {
    }
}
