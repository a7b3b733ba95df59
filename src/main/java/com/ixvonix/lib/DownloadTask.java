package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;

import com.torberio.fontsdk.bean.Font;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A font download: its {@link Loader} fetches the archive into the temp file, renames it to the
 * save path and installs the font; the listeners hear of it on the main thread.
 * Status: 2 downloading, 3 paused, 5 done, 6 failed.
 */
public class DownloadTask {

    private final LoadInfo info;
    private final Loader loader = new Loader();
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    DownloadTask(String url, String savePath, Object tag) {
        info = new LoadInfo(0, 0, url, savePath, 0);
        info.setTag(tag);
    }

    public LoadInfo getInfo() {
        return info;
    }

    public Loader getLoader() {
        return loader;
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setStatus(int status) {
        info.setStatus(status);
    }

    synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        info.setStatus(2);
        new Thread(loader, "FontDownload").start();
    }

    void pause() {
        if (running) {
            info.setStatus(3);
        }
    }

    public class Loader implements Runnable {
        private Font font;

        public void setFont(Font font) {
            this.font = font;
        }

        @Override
        public void run() {
            int error = 0;
            File temp = new File(info.getTempPath());
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrlStr()).openConnection();
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = DownloadErrors.ERROR_FILE_LENGTH;
                } else {
                    info.setFileSize(conn.getContentLength());
                    info.setCompleteSize(0);
                    temp.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(temp);
                    } catch (IOException e) {
                        ImageUtils.closeQuietly(in);
                        conn.disconnect();
                        throw e;
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (info.getStatus() == 3) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            info.setCompleteSize(info.getCompleteSize() + n);
                            post(0, 0);
                        }
                    } finally {
                        ImageUtils.closeQuietly(out);
                        ImageUtils.closeQuietly(in);
                        conn.disconnect();
                    }
                    if (info.getStatus() == 3) {
                        temp.delete();
                        running = false;
                        post(3, 0);
                        return;
                    }
                    File saved = new File(info.getSavePath());
                    saved.delete();
                    if (!temp.renameTo(saved)) {
                        error = DownloadErrors.ERROR_PROCESSING;
                    } else if (font != null) {
                        FontParser.installFont(font);
                    }
                }
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
                // connect failed (2), or the saved archive did not install
                error = new File(info.getSavePath()).exists() ? DownloadErrors.ERROR_PROCESSING : 2;
            }
            running = false;
            info.setStatus(error == 0 ? 5 : 6);
            post(info.getStatus(), error);
        }
    }

    private void post(final int status, final int error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> copy = new ArrayList<DownloadListener>(listeners);
                for (DownloadListener listener : copy) {
                    if (status == 5) {
                        listener.onTaskSucceed(DownloadTask.this, info);
                    } else if (status == 6) {
                        listener.onTaskFailed(DownloadTask.this, info, error);
                    } else if (status == 3) {
                        listener.onTaskPause(DownloadTask.this, info);
                    } else {
                        listener.onLoadProgress(info);
                    }
                }
                if (status == 5 || status == 6) {
                    FontTaskStore.getInstance(null).removeTask(DownloadTask.this);
                }
            }
        });
    }
}
