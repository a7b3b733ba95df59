package com.torberio.fontsdk.callback;

/**
 * Progress of a plain file download (FileDownloadManager).
 */
public interface FileDownloadCallBack {
    void onStart();

    void onLoading(long loaded, long total);

    void onSuccess(String savePath);

    void onFailure(Exception e);

    /** Called on the download thread once the file is saved. */
    void handleFile(String savePath);
}
