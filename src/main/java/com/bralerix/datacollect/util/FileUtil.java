package com.bralerix.datacollect.util;

import android.content.Context;

import com.ixvonix.lib.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects as files in the app's files dir.
 */
public class FileUtil {

    public static boolean saveObject(Context context, String fileName, Serializable object) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            ImageUtils.closeQuietly(out);
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds another type.
     */
    public static Object getObject(Context context, String fileName, Class<?> type) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object object = in.readObject();
            return type.isInstance(object) ? object : null;
        } catch (Exception e) {
            return null;
        } finally {
            ImageUtils.closeQuietly(in);
        }
    }
}
