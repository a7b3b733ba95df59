/*
 * Locates external storage. isExternalStorageMounted compares the storage state with
 * MEDIA_MOUNTED. getExternalStoragePath returns the platform's directory path and falls back to
 * scanning the output of the mount command only when that path is empty.
 */
package com.ixvonix.lib;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStoragePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path == null || "".equals(path)) {
            try {
                // The whole mount output is appended to path and then split into lines.
                ProcessBuilder cmd = new ProcessBuilder();
                cmd.command("mount");
                cmd.redirectErrorStream(true);
                Process process = cmd.start();
                InputStream in = process.getInputStream();
                byte[] re = new byte[1024];
                int n;
                while (-1 != (n = in.read(re))) {
                    path += new String(re, 0, n);
                }
                in.close();
                // Output is read before waiting for the process to end.
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // look for a writable vfat/sdcardfs mount point in the mount table
            String[] arrays = path.split("\n");
            for (int i = 0; i < arrays.length; i++) {
                if (-1 != arrays[i].indexOf(" vfat ") || -1 != arrays[i].indexOf(" sdcardfs ")) {
                    // Fields are split on single whitespace characters and field 1 is taken as the
                    // mount point, e.g. "/dev/block/vold/179:1 /mnt/sdcard vfat rw" yields
                    // "/mnt/sdcard".
                    String[] arraysTmp = arrays[i].split("\\s");

                    if (arraysTmp.length > 1 && !"".equals(arraysTmp[1])) {
                        File file = new File(arraysTmp[1]);
                        if (file.canWrite()) {
                            path = arraysTmp[1];
                            break;
                        }

                    }
                }
                // Resetting path does not disturb the scan, which works on arrays. It leaves an
                // empty string unless a writable mount point has already broken out of the loop.
                path = "";
            }
        }

        return path;
    }
}
