package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torberio.fontsdk.callback.IHttpCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * A font catalogue request run by {@link RequestThread}: a fresh cache file (younger than its
 * duration) answers first, else the network; a subclass parses the reply into {@link #data} or
 * {@link #error}. The callback hears the result on the main thread.
 */
public abstract class FontDataRequest {

    protected Context context;
    protected String url;
    protected HashMap<String, String> params;
    protected Object data;
    protected String error;
    /** When set, the network is asked first and a stale cache is the fallback. */
    protected boolean followRedirect;

    private String cacheName;
    private long cacheDuration;
    private IHttpCallBack callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onPreExecute();

    public abstract void parseResponse(String response);

    public abstract void onPostExecute();

    public void setCache(String cacheName, long duration) {
        this.cacheName = cacheName;
        this.cacheDuration = duration;
    }

    public void setCallback(IHttpCallBack callback) {
        this.callback = callback;
    }

    public void execute() {
        onPreExecute();
        new RequestThread(this).start();
    }

    private File cacheFile() {
        return cacheName == null ? null : new File(context.getCacheDir(), cacheName);
    }

    /** Cached bytes; with ignoreExpiry false only when younger than the cache duration. */
    byte[] loadCache(boolean ignoreExpiry) {
        File file = cacheFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        if (!ignoreExpiry && System.currentTimeMillis() - file.lastModified() > cacheDuration) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
            return null;
        } finally {
            ImageUtils.closeQuietly(in);
        }
    }

    void cacheBytes(byte[] bytes) {
        File file = cacheFile();
        if (file == null || bytes == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        } finally {
            ImageUtils.closeQuietly(out);
        }
    }

    void onCacheMiss() {
        data = null;
        error = null;
    }

    void notifySuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                onPostExecute();
            }
        });
    }

    void notifyFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onErr(error);
                }
                onPostExecute();
            }
        });
    }
}
