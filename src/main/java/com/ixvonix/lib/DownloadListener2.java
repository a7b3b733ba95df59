package com.ixvonix.lib;

/**
 * Listener interface for monitoring the download process; DownloadTask2 calls the method of the
 * task's status (0 waiting ... 6 error) on the main thread.
 */
public interface DownloadListener2 {
	// Waiting to start (status 0)
	void onWaiting(DownloadInfo info);

	// Chunks prepared (status 1)
	void onPrepared(DownloadInfo info);

	// Progress while downloading (status 2)
	void onDownloading(DownloadInfo info);

	// Download was interrupted (status 3)
	void onFailed(DownloadTask2 task, DownloadInfo loadInfo);

	// Download was paused (status 4)
	void onPaused(DownloadTask2 task, DownloadInfo loadInfo);

	// Download is completed and renamed to its save path (status 5)
	void onFinished(DownloadTask2 task, DownloadInfo loadInfo);

	// Download fails with an error code (status 6)
	void onError(DownloadTask2 task, DownloadInfo loadInfo, int errorCode);
}
