package com.ixvonix.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The font download tasks by URL; a task leaves when it succeeds or fails.
 */
public class FontTaskStore {

    private static FontTaskStore instance;

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    public static synchronized FontTaskStore getInstance(Context context) {
        if (instance == null) {
            instance = new FontTaskStore();
        }
        return instance;
    }

    public synchronized DownloadTask findTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    synchronized void addTask(DownloadTask task) {
        tasks.put(task.getInfo().getUrlStr(), task);
    }

    synchronized void removeTask(DownloadTask task) {
        if (tasks.get(task.getInfo().getUrlStr()) == task) {
            tasks.remove(task.getInfo().getUrlStr());
        }
    }

    /** Keeps the task and starts it unless it runs. */
    public void trackTask(DownloadTask task) {
        addTask(task);
        task.start();
    }

    public void registerTask(DownloadTask task) {
        if (task != null) {
            trackTask(task);
        }
    }

    public void unregisterTask(DownloadTask task) {
        if (task != null) {
            task.pause();
        }
    }

    /** The tasks whose tag is of the given class. */
    public synchronized List<DownloadTask> getTasks(Class<?> tagClass) {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks.values()) {
            if (tagClass.isInstance(task.getInfo().getTag())) {
                result.add(task);
            }
        }
        return result;
    }
}
