package com.ixvonix.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Finds the dictionary files of an id in the internal dictionary directory, and where a bundled
 * raw dictionary lies inside the app's package.
 */
public final class DictFileLookup {
    private DictFileLookup() {
    }

    public static File[] getLocaleDictFiles(String id, Context context) {
        File[] files = DictionaryManager.getDictFile("", id, context).getParentFile().listFiles();
        return files != null ? files : new File[0];
    }

    public static AssetFileAddress getAssetFileAddress(Context context, int rawResId) {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);
        try {
            return AssetFileAddress.fromPathRange(context.getApplicationInfo().sourceDir,
                    afd.getStartOffset(), afd.getLength());
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
            }
        }
    }
}
