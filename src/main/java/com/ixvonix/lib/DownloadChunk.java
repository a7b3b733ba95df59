/*
 * Holds one byte range of a resumable download: the resource url, the local file it is written
 * into, how many bytes of the range are done, and its state code. Instances are stored and read
 * back so that a download can continue after an interruption. The index, range, url and path are
 * fixed when the chunk is built. The progress and state fields are volatile, so values written by
 * a download thread are visible to the threads that read them.
 */
package com.ixvonix.lib;

import java.io.Serializable;

/**
 * 下载块信息<br>
 * 分块下载，可以在中断后继续上次的进度进行下载
 *
 */
class DownloadChunk implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 分块标示符
     */
    private final int index;
    
    /**
     * 起始位置，闭区间
     */
    private final int start;
    
    /**
     * 结束位置，闭区间
     */
    private final int end;
    
    /**
     * 下载块所在文件路径
     */
    private final String filePath;
    
    /**
     * 分块所在资源位置
     */
    private final String url;
    
    /**
     * 目前下载的大小
     */
    private volatile int downloaded;
    
    /**
     * 分块状态，取值：0 等待，1 准备，2 下载中，3 中断，4 暂停，5 完成，6 出错
     */
    private volatile int state;
    
    /**
     * Stores every argument without checking it. Start and end are both inclusive, so a range of 0
     * to 99 covers 100 bytes.
     */
    public DownloadChunk(int index, int start, int end, int downloaded,
            String url, int state, String filePath) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
        this.url = url;
        this.state = state;
        this.filePath = filePath;
    }
    
    public int getIndex() {
        return index;
    }
    
    public int getStart() {
        return start;
    }
    
    public int getEnd() {
        return end;
    }
    
    public int getDownloaded() {
        return downloaded;
    }
    
    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public int getState() {
        return state;
    }

    public String getFilePath() {
        return filePath;
    }
    
    /**
     * Equality needs the same index, url and file path. A chunk whose url or file path is null is
     * never equal to anything, not even to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof DownloadChunk)) {
            return false;
        }
        DownloadChunk dc = (DownloadChunk) o;
        
        if (url == null || filePath == null) {
            return false;
        }
        
        // 区分同一文件的不同chunk
        if (index != dc.index) {
            return false;
        }
        
        boolean result = url.equals(dc.url);
        if (result) {
            result = filePath.equals(dc.filePath);
        }
        
        return result;
    }
    
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with a null string counting as 0, so equal chunks
        // get equal hash codes.
        int result = index;
        result = 31 * result + (url == null ? 0 : url.hashCode());
        result = 31 * result + (filePath == null ? 0 : filePath.hashCode());
        return result;
    }
    
}
