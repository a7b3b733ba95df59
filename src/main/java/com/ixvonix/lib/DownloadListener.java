/*
 * Callbacks for a download: pause, failure with an error number, cancel and success get both the
 * task and its LoadInfo, while start, wait and progress get only the LoadInfo.
 */
package com.ixvonix.lib;

public interface DownloadListener {
    public void onTaskPause(DownloadTask task, LoadInfo loadInfo);

    public void onTaskFailed(DownloadTask task, LoadInfo loadInfo, int errorNo);

    public void onTaskCancel(DownloadTask task, LoadInfo loadInfo);

    public void onTaskSucceed(DownloadTask task, LoadInfo loadInfo);

    public void onLoadStart(LoadInfo loadInfo);

    public void onLoadWait(LoadInfo loadInfo);

    public void onLoadProgress(LoadInfo loadInfo);
}
