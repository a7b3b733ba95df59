/*
 * A single shared ring buffer that keeps the last 20 typed characters with their touch x and y in
 * three parallel arrays. If either flag is true, initialize switches recording on, passes ims to
 * InputServiceHolder and returns the instance. Otherwise it returns null without changing
 * anything. Until recording is on, recordKey ignores input.
 */
package com.ixvonix.lib;

import android.inputmethodservice.InputMethodService;

/**
 * KeyTouchBuffer 按键记忆,用于存储最新的按键
 */
public final class KeyTouchBuffer {
    public static final int BUFFER_SIZE = 20;
    private static final char OBJECT_REPLACEMENT = 0xFFFC;
    private static final int NO_KEY = -2;

    private static KeyTouchBuffer instance = new KeyTouchBuffer();

    public int count = 0;
    /**
     * records whether touch coordinates buffering is enabled.
     */
    private boolean enabled = false;
    private int writeIndex = 0;
    private char[] chars = new char[BUFFER_SIZE];
    private int[] xCoords = new int[BUFFER_SIZE];
    private int[] yCoords = new int[BUFFER_SIZE];

    private KeyTouchBuffer() {

    }

    @MethodMarker
    public static KeyTouchBuffer getInstance() {
        return instance;
    }

    public static KeyTouchBuffer initialize(InputMethodService ims,
                                            boolean isSettingsReference,
                                            boolean enabled) {
        if (enabled || isSettingsReference) {
            getInstance().enabled = true;
            InputServiceHolder.getInstance().setService(ims);
            return getInstance();
        }
        return null;
    }

    private static int wrapIndex(int index) {
        index = index % BUFFER_SIZE;
        // % keeps the sign of a negative index, so -1 becomes 19 here.
        if (index < 0) {
            index += BUFFER_SIZE;
        }
        return index;
    }

    @MethodMarker
    public void recordKey(char key, int x, int y) {
        if (enabled) {
            chars[writeIndex] = key;
            xCoords[writeIndex] = x;
            yCoords[writeIndex] = y;

            // After slot 19, writing wraps to slot 0 and overwrites the oldest entry; count stops
            // at 20 and says how many slots hold data.
            writeIndex = wrapIndex(writeIndex + 1);
            if (count < BUFFER_SIZE) {
                ++count;
            }
        }
    }


}
