// Stand-in for AndUn7z (a JNI 7-Zip extractor that can't be had): unpacks a 7z archive, from a file
// or from the app's assets, with commons-compress (and xz for LZMA) into a folder.
package com.hu.andun7z;

import android.content.Context;
import android.util.Log;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndUn7z {
    private static final String TAG = "AndUn7z";

    /** Unpacks the archive file into outDir; false when it can't be read or written. */
    public static boolean a(String archivePath, String outDir) {
        try (SevenZFile archive = new SevenZFile(new File(archivePath))) {
            extract(archive, new File(outDir));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "extract " + archivePath, e);
            return false;
        }
    }

    /** Unpacks the archive that the app's assets hold under assetName into outDir. */
    public static boolean a(Context context, String assetName, String outDir) {
        try (InputStream in = context.getAssets().open(assetName);
             SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(IOUtils.toByteArray(in)))) {
            extract(archive, new File(outDir));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "extract asset " + assetName, e);
            return false;
        }
    }

    private static void extract(SevenZFile archive, File outDir) throws IOException {
        byte[] buffer = new byte[8192];
        SevenZArchiveEntry entry;
        while ((entry = archive.getNextEntry()) != null) {
            File target = new File(outDir, entry.getName());
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = archive.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
