package com.bralerix.inputmethod.keyboard.sticker;

import android.os.AsyncTask;

import com.bralerix.model.sticker.StickerOnLineEntry;
import com.ixvonix.lib.DownloadInfo;
import com.ixvonix.lib.DownloadListenerAdapter;
import com.ixvonix.lib.DownloadTask2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded sticker pack (the task's tag, a {@link StickerOnLineEntry}) into its
 * localDirPath, then marks it done (status 5) and drops the zip.
 */
public class StickerDownloadHandler extends DownloadListenerAdapter {

    @Override
    public void onFinished(DownloadTask2 task, final DownloadInfo loadInfo) {
        if (!(loadInfo.getTag() instanceof StickerOnLineEntry)) {
            return;
        }
        final StickerOnLineEntry entry = (StickerOnLineEntry) loadInfo.getTag();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    unzip(new File(loadInfo.getSavePath()), new File(entry.localDirPath));
                    new File(loadInfo.getSavePath()).delete();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (done) {
                    entry.status = 5;
                }
            }
        }.execute();
    }


    static void unzip(File zip, File dir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
