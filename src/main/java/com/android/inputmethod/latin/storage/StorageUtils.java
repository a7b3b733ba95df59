package com.android.inputmethod.latin.storage;

import com.bralerix.application.IMEApplication;

/**
 * The app's cache folder, where the GIF panel keeps the files it loads.
 */
public class StorageUtils {

    public static String getCacheDirPath() {
        return IMEApplication.getInstance().getCacheDir().getAbsolutePath();
    }
}
