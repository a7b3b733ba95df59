package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ixvonix.lib.KeyboardActionListener;
import com.torberio.speech.SpeechManager;

/**
 * Hold to talk: recording runs while the record button is pressed.
 */
public class RecordTouchListener implements View.OnTouchListener {
    private final VoiceInputView voiceView;
    private final Context context;
    private KeyboardActionListener keyboardMode = KeyboardActionListener.EMPTY_LISTENER;

    public RecordTouchListener(VoiceInputView voiceView, Context context) {
        this.voiceView = voiceView;
        this.context = context;
    }

    public void setKeyboardMode(KeyboardActionListener keyboardMode) {
        this.keyboardMode = keyboardMode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                keyboardMode.onPressKey(0, 0, true);
                SpeechManager.getInstance().startRecording();
                voiceView.onRecordingStarted();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keyboardMode.onReleaseKey(0, false);
                SpeechManager.getInstance().stopRecording();
                voiceView.onRecognitionStarted();
                return true;
            default:
                return false;
        }
    }
}
