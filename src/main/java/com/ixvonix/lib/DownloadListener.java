package com.ixvonix.lib;

/**
 * Task callbacks pass the task with its LoadInfo; load callbacks pass only the LoadInfo.
 */
public interface DownloadListener {
    public void onTaskStart(DownloadTask task, LoadInfo loadInfo);

    public void onTaskProgress(DownloadTask task, LoadInfo loadInfo, int rate);

    public void onTaskFinish(DownloadTask task, LoadInfo loadInfo);

    public void onTaskError(DownloadTask task, LoadInfo loadInfo);

    public void onLoadStart(LoadInfo loadInfo);

    public void onLoadPause(LoadInfo loadInfo);

    public void onLoadCancel(LoadInfo loadInfo);
}
