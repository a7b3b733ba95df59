/*
 * Implements each DownloadListener2 callback as an empty method. A caller can subclass it and
 * override only the events it needs, such as onFinished or onError.
 */
package com.ixvonix.lib;

/**
 * 下载状态监听器的空实现，可按需重写其中的方法
 *
 */
public class DownloadListenerAdapter implements DownloadListener2 {

    @Override
    public void onWaiting(DownloadInfo info) {
        
    }

    @Override
    public void onPrepared(DownloadInfo info) {
        
    }

    @Override
    public void onDownloading(DownloadInfo info) {
        
    }

    @Override
    public void onFailed(DownloadTask2 task, DownloadInfo info) {
        
    }

    @Override
    public void onPaused(DownloadTask2 task, DownloadInfo info) {
        
    }

    @Override
    public void onError(DownloadTask2 task, DownloadInfo info, int error) {
        
    }

	@Override
	public void onFinished(DownloadTask2 task, DownloadInfo info) {
		
	}

}
