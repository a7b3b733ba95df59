package com.ixvonix.lib;

import android.content.Context;

import com.torberio.fontsdk.bean.Font;

/**
 * Creates a font's download task with its dispatcher and keeps it in the {@link FontTaskStore}.
 */
public class FontTaskFactory {

    private static FontTaskFactory instance;

    private final Context context;

    private FontTaskFactory(Context context) {
        this.context = context;
    }

    public static synchronized FontTaskFactory getInstance(Context context) {
        if (instance == null) {
            instance = new FontTaskFactory(context);
        }
        return instance;
    }

    public DownloadTask createTask(Font font, String savePath) {
        DownloadTask task = new DownloadTask(font.getDownloadUr(), savePath, font);
        task.addListener(new FontDownloadDispatcher());
        FontTaskStore.getInstance(context).addTask(task);
        return task;
    }
}
