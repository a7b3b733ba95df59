package com.ixvonix.lib;

/**
 * A {@link KeyboardActionHandler} that also takes whole texts, such as emoji.
 */
public interface KeyboardActionListener extends KeyboardActionHandler {
    KeyboardActionListener EMPTY_LISTENER = new Adapter();

    void onTextInput(CharSequence text);

    class Adapter implements KeyboardActionListener {
        @Override
        public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        }

        @Override
        public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onReleaseKey(int code, boolean withSliding) {
        }

        @Override
        public void onRepeatKey(int code) {
        }

        @Override
        public void onTextInput(CharSequence text) {
        }
    }
}
