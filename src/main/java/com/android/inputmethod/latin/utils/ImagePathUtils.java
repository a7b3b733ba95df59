package com.android.inputmethod.latin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralerix.application.IMEApplication;
import com.ixvonix.lib.StoragePaths;

import java.io.File;

/**
 * Paths of the custom theme editor's pictures: the temp folder, the camera's output file, and the
 * file behind a picked image's Uri.
 */
public class ImagePathUtils {

    /** Ends with a separator. */
    public static String getTempDirPath() {
        return StoragePaths.getTempDirPath(IMEApplication.getInstance());
    }

    public static File getCameraTempFile() {
        return new File(getTempDirPath() + "camera_temp.jpg");
    }

    /** The file path of a file: or media content: Uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
