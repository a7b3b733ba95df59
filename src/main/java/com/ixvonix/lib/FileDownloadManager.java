/*
 * Runs file downloads on a shared thread pool, with at most one task per URL at a time. Each
 * download call checks the URL against a map of running tasks and, if the URL is new, builds a
 * FileDownloadTask and submits it. The task calls removeTask when it ends, which frees the URL so
 * it can be downloaded again. One lazily created instance holds the pool and the map.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.torberio.fontsdk.callback.FileDownloadCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDownloadManager {

    private static FileDownloadManager instance;

    private Context context;

    private ThreadPoolExecutor executor = null;

    /**
     * Core and maximum size are equal, so the pool never grows past 200 threads and the 1 ms
     * keep-alive does not shrink it. With 200 running and 200 queued, execute rejects the next
     * task.
     */
    private int corePoolSize = 200;
    private int maxPoolSize = 200;
    private long keepAliveTime = 1;
    private int queueCapacity = 200;

    /**
     * Keyed by URL and guarded by the synchronized methods, because tasks remove their own entries
     * from pool threads.
     */
    private Map<String, FileDownloadTask> runningTasks;

    private FileDownloadManager(Context context) {
        this.context = context;
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveTime, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueCapacity));
        this.runningTasks = new HashMap<String, FileDownloadTask>();
    }


    /**
     * Double-checked lazy creation: only the Context from the first call is stored, and later
     * arguments are ignored.
     */
    public static FileDownloadManager getInstance(Context mcontext) {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                //instance==null防止创建多次
                if (instance == null) {
                    instance = new FileDownloadManager(mcontext);
                }
            }
        }
        return instance;
    }


    /**
     * 查找任务，如果不存在，则创建
     *
     * @param savePath 保存文件的路径
     */
    public synchronized void download(String url, String savePath,
                                      FileDownloadCallBack callBack) {
        // A second request for a URL that is still running does nothing, so its callback is never
        // registered and hears no events.
        if (!runningTasks.containsKey(url)) {
            FileDownloadTask mTask = new FileDownloadTask(context, url, savePath,
                    callBack);
            runningTasks.put(url, mTask);
            executor.execute(mTask);
        }

    }

    /**
     * Package-private, and called by FileDownloadTask on each exit path of run.
     */
    synchronized void removeTask(String url) {
        runningTasks.remove(url);
    }

}
