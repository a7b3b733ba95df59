package com.ixvonix.lib;

import android.os.FileObserver;

/**
 * Reports removal or renaming of dictionary files in the watched path, and of the path itself, to
 * a listener.
 */
public class DictionaryFileObserver extends FileObserver {

    private static final String TAG = "Dictionary";

    private DictionaryEventListener listener;

    public DictionaryFileObserver(String mainDictPath, DictionaryEventListener listener) {
        super(mainDictPath, FileObserver.MOVED_FROM | FileObserver.DELETE | FileObserver.DELETE_SELF
                | FileObserver.MOVE_SELF);
        this.listener = listener;
    }

    public interface DictionaryEventListener {
        void onFileEvent(int event, String path);
    }

    @Override
    public void onEvent(int event, String path) {
        // Events on the watched path itself (null path) and names starting with "main_" are
        // forwarded; backup (.bak) and temporary (.temp) files beside them are ignored.
        if (listener != null && (path == null || (path.startsWith("main_")
                && !path.endsWith(".bak") && !path.endsWith(".temp")))) {
            listener.onFileEvent(event, path);
        }
    }
}
