package com.bralerix.utils;

import android.content.Context;

import com.ixvonix.lib.FileUtils2;

import java.io.File;

/**
 * The app's storage folder as a path prefix (ending with a separator), and the dictionary folder.
 */
public class StorageDirUtils {

    public static String getStorageDir(Context context) {
        return FileUtils2.getBaseDirectory(context).getAbsolutePath() + File.separator;
    }

    public static String getDictionaryDir(Context context) {
        return FileUtils2.getDictDir(context).getAbsolutePath();
    }
}
