package com.ixvonix.lib;

/**
 * Receives the key events of a keyboard: press, input, release and repeat.
 */
public interface KeyboardActionHandler {
    KeyboardActionHandler EMPTY_HANDLER = new KeyboardActionListener.Adapter();

    void onPressKey(int code, int repeatCount, boolean isSinglePointer);

    void onCodeInput(int code, int x, int y, boolean isKeyRepeat);

    void onReleaseKey(int code, boolean withSliding);

    /**
     * The held delete key of a panel repeats.
     */
    void onRepeatKey(int repeatCount);
}
