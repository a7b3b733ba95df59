package com.bralerix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.ixvonix.lib.FileUtils2;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Snapshots of views saved as JPEG files (theme previews), and a file check.
 */
public class BitmapUtils {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean saveViewSnapshot(Context context, View view, String path) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        FileUtils2.createParentDirs(file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            ImageUtils.closeQuietly(out);
            bitmap.recycle();
        }
    }

    /** Saves the snapshot under fileName in the temp folder; returns its path, or null. */
    public static String createViewSnapshot(Context context, View view, String fileName) {
        String path = new File(StoragePaths.getTempDirPath(context), fileName).getAbsolutePath();
        return saveViewSnapshot(context, view, path) ? path : null;
    }
}
