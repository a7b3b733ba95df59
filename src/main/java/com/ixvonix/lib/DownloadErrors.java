/*
 * Maps integer download error codes to short English messages, which FontDownloadDispatcher uses
 * to describe failed tasks.
 */
package com.ixvonix.lib;

/**
 * 用来定义Download中的错误信息
 *
 *
 */
public class DownloadErrors {


    /**
     * 文件长度获取失败
     */
    public static final int ERROR_FILE_LENGTH = 3;
    /**
     * Codes 1 and 2 are private, but getErrorMessage still maps them, so callers can pass them in
     * as plain numbers.
     */
    private static final int ERROR_CONNECT_TIMEOUT = 1;
    private static final int ERROR_CONNECT_FAILED = 2;

    public static final int ERROR_PROCESSING = 4;
    /**
     * 产生任务终止异常
     */
    public static final int ERROR_END_TASK = 5;
    /**
     * 非法参数
     */
    public static final int ERROR_ILLEGAL_ARGUMENT = 6;

    /**
     * 根据错误码获取错误信息
     */
    public static String getErrorMessage(int errorCode) {
        // Any code that no case matches, such as 0 or 7, falls to the default branch and returns
        // this fallback text unchanged.
        String message = "Unknow";
        switch (errorCode) {
            case DownloadErrors.ERROR_CONNECT_FAILED:
                message = "connect failed";
                break;
            case DownloadErrors.ERROR_CONNECT_TIMEOUT:
                message = "connect out time";
                break;
            case DownloadErrors.ERROR_FILE_LENGTH:
                message = "cannot get file length";
                break;
            case DownloadErrors.ERROR_PROCESSING:
                message = "processing failed";
                break;
            case DownloadErrors.ERROR_ILLEGAL_ARGUMENT:
                message = "IllegalArgumentException";
                break;
            case DownloadErrors.ERROR_END_TASK:
                message = "end task exception";
                break;
            default:
                break;
        }
        return message;
    }
}
