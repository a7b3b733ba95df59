/*
 * Follows one dictionary download task. It records when the task starts waiting, and on finish
 * hands the archive to DictUnzipTask on the shared thread pool and reports the time since waiting
 * began and the size. On error it raises DictDownloadManager's data error count, which throttles
 * later automatic downloads.
 */
package com.ixvonix.lib;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.bralerix.application.IMEApplication;
import com.bralerix.model.app.DictDownloadData;

public class DictDownloadListener extends DownloadListenerAdapter {
    protected long startTime;
    protected final DictDownloadData downloadData;

    public DictDownloadListener(DictDownloadData dictDownloadData) {
        this.downloadData = dictDownloadData;
    }

    @Override
    public void onWaiting(DownloadInfo info) {
        super.onWaiting(info);
        // elapsedRealtime is not affected by wall-clock changes; if onWaiting never ran, startTime
        // stays 0 and session_time becomes the whole time since boot.
        this.startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDownloading(DownloadInfo info) {
        super.onDownloading(info);
    }

    @Override
    public void onFinished(DownloadTask2 task, DownloadInfo info) {
        super.onFinished(task, info);
        // startUnzip only queues the task, so the events below are sent while extraction runs in
        // the background; subclasses can override startUnzip.
        this.startUnzip(task, info);
        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("dict", this.downloadData.dictInfo.locale);
        extras.put("session_time", String.valueOf(SystemClock.elapsedRealtime() - this.startTime));
        extras.put("size", String.valueOf(this.downloadData.dictInfo.size));
        AnalyticsLogger.logRealtimeEventWithExtras(IMEApplication.getInstance(), "lang_dict_setting", "download_ok", "item", extras);
        AnalyticsLogger.logEvent(IMEApplication.getInstance(), "lang_dict_setting", "download_ok");
    }

    protected void startUnzip(DownloadTask2 task, DownloadInfo info) {
        new DictUnzipTask(info, this.downloadData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPaused(DownloadTask2 task, DownloadInfo info) {
        super.onPaused(task, info);
    }

    @Override
    public void onError(DownloadTask2 task, DownloadInfo info, int errorCode) {
        super.onError(task, info, errorCode);
        // Feeds the dataErrorCount limit checked in downloadDictionaryData.
        DictDownloadManager.getInstance().incrementErrorCount();
        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("dict", this.downloadData.dictInfo.locale);
        extras.put("error_code", String.valueOf(errorCode));
        extras.put("error_msg", DownloadErrors.getErrorMessage(errorCode));
        AnalyticsLogger.logRealtimeEventWithExtras(IMEApplication.getInstance(), "lang_dict_setting", "download_error", "item", extras);
    }
}
