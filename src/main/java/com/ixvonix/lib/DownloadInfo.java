package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Download information
 * 
 */
public class DownloadInfo {

	// Total size
	private volatile int fileSize;
	// The complete size
	private volatile int completeSize;
	// Download URL
	private final String url;
	// Save location
	private final String savePath;
	// Current status
	private volatile int status;
	// Temporary location
	private final String tempPath;
	
	/**
	 * Volatile fields can be updated on one thread and read on another without locking.
	 */
	private volatile int retryCount;
	
	private Object tag;

	/**
	 * Starts as an empty list, so it is null only if null is passed to setMirrorUrls.
	 */
	private List<String> mirrorUrls = new ArrayList<String>();


	DownloadInfo(int fileSize, int completeSize, String url, String savePath, int status) {
		this.fileSize = fileSize;
		this.completeSize = completeSize;
		this.url = url;
		this.savePath = savePath;
		this.status = status;
		// Derived once, for example "a/b.zip" becomes "a/b.zip.tmp".
		this.tempPath = this.savePath + ".tmp";
	}
	
	/**
	 * Get the total file size
	 * 
	 * @return Total file size
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Set the total file size
	 * 
	 * @param fileSize
	 *            File total size
	 */
	void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Get the complete size of the file
	 * 
	 * @return Complete size of the file
	 */
	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}

	/**
	 * Get the URL to which to download
	 * 
	 * @return URL Download URL
	 */
	public String getUrl() {
		return url;
	}

	public int getPercent() {
		// Float division, so 512 of 2048 gives 25. With fileSize 0, a zero completeSize gives NaN,
		// cast to 0, and a positive one gives Infinity, cast to Integer.MAX_VALUE.
		return (int)(((float)getCompleteSize()) / getFileSize() * 100);
	}

	/**
	 * Save location of the file
	 * @return Save location
     */
	public String getSavePath() {
		return savePath;
	}

	/**
	 * Download status for the tasks
	 * 
	 * @return Task status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Set the status for the task
	 * 
	 * @param status Task status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Temporary file location
	 * @return {@link #savePath} + ".tmp"
     */
	String getTempPath() {
		return tempPath;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 *
	 * @return Number of retries
     */
	int getRetryCount() {
		return retryCount;
	}

	/**
	 * Set the number of retries
	 * @param retryCount Number of retries
     */
	void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 *
	 * @return Backup address
     */
	public List<String> getMirrorUrls() {
		return mirrorUrls;
	}

	/**
	 * @param mirrorUrls Backup addresses
     */
	public void setMirrorUrls(List<String> mirrorUrls) {
		// Keeps the caller's list reference as given.
		this.mirrorUrls = mirrorUrls;
	}

	@Override
	public String toString() {
		// The label reads "LoadInfo" although the class is DownloadInfo.
		return "LoadInfo [fileSize=" + fileSize + ", complete=" + completeSize
				+ ", urlStr=" + url + ", savePath=" + savePath + ", status="
				+ status + ", tempPath=" + tempPath + "]";
	}
}
