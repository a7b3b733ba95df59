package com.ixvonix.lib;

/**
 * Told when the keyboard's view is laid out again.
 */
public interface KeyboardLayoutListener {
    void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop);
}
