/*
 * Builds the paths of the app's temp, gif and sticker directories under a base directory, creating
 * each directory whenever its path is asked for. The Path variants add a trailing separator, so
 * callers can append a file name directly. deleteRecursively removes a single file or a whole
 * directory tree.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.io.File;

public class StoragePaths {
    private static String getBaseDir(Context context) {
        return FileUtils2.getBaseDirectory(context).getPath();
    }

    public static String getTempDir(Context context) {
        String temp = getBaseDir(context) + File.separator + "temp";
        // Created on every call, so a directory deleted earlier is back by the next lookup.
        createDirectory(temp);
        return temp;
    }

    public static String getTempDirPath(Context context) {
        return getTempDir(context) + File.separator;
    }

    private static String getGifDir(Context context) {
        String folder = getBaseDir(context) + File.separator + "gif";
        createDirectory(folder);
        return folder;
    }

    private static String getStickerDir(Context context) {
        String folder = getBaseDir(context) + File.separator + "sticker";
        createDirectory(folder);
        return folder;
    }

    public static String getGifDirPath(Context context) {
        return getGifDir(context) + File.separator;
    }

    public static String getStickerDirPath(Context context) {
        return getStickerDir(context) + File.separator;
    }

    private static void createDirectory(String path) {
        try {
            File mFolder = new File(path);
            if (!mFolder.exists()) {
                // mkdir makes only the last level, so the base directory has to exist already.
                mFolder.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecursively(File fileOrDirectory) {
        // A path that does not exist is left as it is.
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                // listFiles gives null when the directory cannot be listed; in that case only
                // deleting the directory itself is tried.
                if (files == null || files.length == 0) {
                    fileOrDirectory.delete();
                } else {
                    // Children are deleted first because delete removes a directory only when it
                    // is empty.
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                    fileOrDirectory.delete();
                }
            }
        }
    }
}
