package com.ixvonix.lib;

/**
 * Listener interface for monitoring the download process
 *
 */
public interface DownloadListener2 {
	// Start downloading
	void onStart(DownloadInfo info);

	// Restore the request succeeded
	void onResume(DownloadInfo info);
	
	/**
	 * Unlike onCancelled this gets no task, and ManagerListener ignores it.
	 */
	void onCancel(DownloadInfo info);

	// Download is completed
	void onComplete(DownloadTask2 task, DownloadInfo loadInfo);

	// Download was canceled
	void onCancelled(DownloadTask2 task, DownloadInfo loadInfo);

	// Download fails
	void onFailed(DownloadTask2 task, DownloadInfo loadInfo, int errorCode);

	// Error information
	void onError(DownloadTask2 task, DownloadInfo loadInfo);
}
