/*
 * Forwards download events to every registered FontDownloadCallBack, turning each LoadInfo into
 * the font key of its tag. Each handler except onLoadStart casts the tag to Font, so a tag of
 * another type throws ClassCastException. For failures, the error number is also turned into text
 * through DownloadErrors. Callbacks are notified in the order they were added.
 */
package com.ixvonix.lib;

import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.FontDownloadCallBack;

import java.util.ArrayList;
import java.util.List;

public class FontDownloadDispatcher implements DownloadListener {

    /**
     * Plain ArrayList with no synchronization; duplicates are kept out by addCallBack.
     */
    private List<FontDownloadCallBack> callbacks = new ArrayList<FontDownloadCallBack>();

    @Override
    public void onLoadWait(LoadInfo loadInfo) {
        Font tag = (Font) loadInfo.getTag();
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).waited(tag.getFontKey());
        }

    }

    @Override
    public void onTaskSucceed(DownloadTask task, LoadInfo loadInfo) {
        Font tag = (Font) loadInfo.getTag();
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSucceed(tag.getFontKey(),
                    loadInfo.getSavePath());
        }

    }

    @Override
    public void onTaskPause(DownloadTask task, LoadInfo loadInfo) {
        Font tag = (Font) loadInfo.getTag();
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).paused(tag.getFontKey());
        }
    }

    @Override
    public void onLoadProgress(LoadInfo loadInfo) {
        Font tag = (Font) loadInfo.getTag();
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onUpgrade(tag.getFontKey(),
                    loadInfo.getCompleteSize(), loadInfo.getFileSize());
        }
    }

    /**
     * Start events are not forwarded to any callback.
     */
    @Override
    public void onLoadStart(LoadInfo loadInfo) {

    }

    @Override
    public void onTaskFailed(DownloadTask task, LoadInfo loadInfo, int errorNo) {
        Font tag = (Font) loadInfo.getTag();
        for (int i = 0; i < callbacks.size(); i++) {
            // For example, errorNo 3 reaches each callback with "cannot get file length".
            callbacks.get(i).onFailed(tag.getFontKey(), errorNo, DownloadErrors.getErrorMessage(errorNo));

        }

    }

    @Override
    public void onTaskCancel(DownloadTask task, LoadInfo loadInfo) {
        Font tag = (Font) loadInfo.getTag();
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).canceled(tag.getFontKey());
        }
    }

    /**
     * contains uses equals, so adding an already registered callback a second time is ignored.
     */
    public void addCallBack(FontDownloadCallBack callback) {
        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added leaves the list unchanged.
     */
    public void removeCallBack(FontDownloadCallBack callback) {
        if (this.callbacks.contains(callback)) {
            this.callbacks.remove(callback);
        }
    }
}
