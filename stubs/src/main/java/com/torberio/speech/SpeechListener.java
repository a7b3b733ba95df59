// Stand-in for the torberio cloud speech SDK's listener (the SDK and its service can't be had): the
// callbacks a recognition reports to.
package com.torberio.speech;

public interface SpeechListener {
    void onReady();

    void onRecordingStarted();

    void onRecognitionStarted();

    void onVolumeChanged(int volume);

    void onPartialResult(String text);

    void onResult(String results, float confidence, long duration);

    void onError(int error);
}
