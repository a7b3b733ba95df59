/*
 * Holds the state of one download: the URL, target path, sizes, status, retry count, priority and
 * a caller tag. The sizes, status and attempts are volatile and can be set only from this package,
 * so a download thread can update them while other threads read progress. Data goes to a temporary
 * path next to the target, formed by adding ".tmp" to it.
 */
package com.ixvonix.lib;

public class LoadInfo {
    private volatile int fileSize;
    private volatile int completeSize;
    private int priority;
    private final String urlStr;
    private final String savePath;
    private volatile int status;
    private final String tempPath;
    private Object tag;
    private volatile int attempts;

    LoadInfo(int fileSize, int completeSize, String urlStr, String savePath, int status) {
        this.fileSize = fileSize;
        this.completeSize = completeSize;
        this.urlStr = urlStr;
        this.savePath = savePath;
        this.status = status;
        // Example: savePath "/sdcard/a.apk" gives tempPath "/sdcard/a.apk.tmp".
        this.tempPath = savePath + ".tmp";
    }

    public int getFileSize() {
        return fileSize;
    }

    void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public int getProgress() {
        // Float division times 100, cut to an int: 512 of 2048 bytes gives 25. With fileSize 0 the
        // quotient is NaN (0/0, cast to 0) or Infinity (cast to Integer.MAX_VALUE).
        return (int) (((float) getCompleteSize() / (float) getFileSize()) * 100);
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    String getTempPath() {
        return tempPath;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * priority and tag are plain fields, not volatile, unlike the download state above.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    int getAttempts() {
        return attempts;
    }

    void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + completeSize + ", urlStr="
                + urlStr + ", savePath=" + savePath + ", status=" + status + ", tempPath="
                + tempPath + "]";
    }

}
