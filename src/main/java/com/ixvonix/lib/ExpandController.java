package com.ixvonix.lib;

import android.view.inputmethod.EditorInfo;

/**
 * Opens and closes the keyboard's expand panel (swipe up on the strip, tap on the bar).
 */
public interface ExpandController {

    /** What opened the panel. */
    enum ExpandState {
        slide, click
    }

    void setEditorInfo(EditorInfo editorInfo);

    void setExpandState(boolean animate, ExpandState state);

    void collapse(boolean animate);

    void setStateListener(ExpandViewController.StateListener listener);
}
