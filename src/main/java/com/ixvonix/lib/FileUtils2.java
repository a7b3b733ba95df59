package com.ixvonix.lib;

import android.content.Context;

import com.bralerix.application.IMEApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The app's folders, and small file helpers. Objects saved by key are serialized into files
 * under the app's private "objects" folder.
 */
public class FileUtils2 {

    /** External app files when there is external storage, else the private files folder. */
    public static File getBaseDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return ensureDir(dir);
    }

    /** The private folder of installed dictionaries. */
    public static File getDictDir(Context context) {
        return ensureDir(new File(context.getFilesDir(), "dict"));
    }

    public static File getExternalDictDir(Context context) {
        return ensureDir(new File(getBaseDirectory(context), "dict"));
    }

    public static File getDownloadDir(Context context) {
        return ensureDir(new File(getBaseDirectory(context), "download"));
    }

    public static File getPushImageDir(Context context) {
        return ensureDir(new File(context.getCacheDir(), "push"));
    }

    public static File ensureDir(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void createParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
    }

    public static boolean createFile(File file) {
        createParentDirs(file);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean copyFile(File source, String destPath) {
        File dest = new File(destPath);
        createParentDirs(dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        } finally {
            ImageUtils.closeQuietly(in);
            ImageUtils.closeQuietly(out);
        }
    }

    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            ImageUtils.closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        ImageUtils.closeQuietly(closeable);
    }

    private static File objectFile(String key) {
        return new File(ensureDir(new File(IMEApplication.getInstance().getFilesDir(), "objects")), key);
    }

    /** Returns the object saved under key, or null when there is none or it is not of type. */
    public static Object readObject(String key, Class<?> type) {
        File file = objectFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object value = in.readObject();
            return type.isInstance(value) ? value : null;
        } catch (Exception e) {
            return null;
        } finally {
            ImageUtils.closeQuietly(in);
        }
    }

    public static boolean writeObject(String key, Object value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(objectFile(key)));
            out.writeObject((Serializable) value);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ImageUtils.closeQuietly(out);
        }
    }

    public static void remove(String key) {
        objectFile(key).delete();
    }
}
