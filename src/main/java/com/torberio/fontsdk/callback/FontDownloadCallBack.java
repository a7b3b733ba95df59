package com.torberio.fontsdk.callback;

/**
 * Progress of a font download, keyed by the font key.
 */
public interface FontDownloadCallBack {
    void onStart(String fontKey);

    void waited(String fontKey);

    void paused(String fontKey);

    void onUpgrade(String fontKey, int completeSize, int fileSize);

    void onSucceed(String fontKey, String savePath);

    void onFailed(String fontKey, int errorCode, String errorMsg);

    void canceled(String fontKey);
}
