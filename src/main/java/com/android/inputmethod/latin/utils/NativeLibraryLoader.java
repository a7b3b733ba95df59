package com.android.inputmethod.latin.utils;

/**
 * Loads the prediction engine's native library once for the dictionaries.
 */
public final class NativeLibraryLoader {
    private static final String LIBRARY_NAME = "dictengine";
    private static boolean loaded;

    private NativeLibraryLoader() {
    }

    public static synchronized void loadLibrary() {
        if (!loaded) {
            System.loadLibrary(LIBRARY_NAME);
            loaded = true;
        }
    }
}
