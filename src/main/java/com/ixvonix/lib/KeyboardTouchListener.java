package com.ixvonix.lib;

import android.view.MotionEvent;

/**
 * Told of every touch on the main keyboard view.
 */
public interface KeyboardTouchListener {
    void onTouch(MotionEvent event);
}
