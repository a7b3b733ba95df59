package com.bralerix.inputmethod.keyboard.voice;

/**
 * The states of the voice input view.
 */
public class VoiceState {
    public static final int IDLE = 0;
    public static final int READY = 1;
    public static final int RECORDING = 2;
    public static final int RECOGNIZING = 3;
    public static final int ERROR_NETWORK = 4;
    public static final int ERROR_NO_SPEECH = 5;
    public static final int ERROR_RECOGNITION = 6;
}
