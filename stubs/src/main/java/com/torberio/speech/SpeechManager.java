// Stand-in for the torberio cloud speech SDK (the SDK and its recognition service can't be had):
// the service is unavailable, so a recording ends at once in the listener's onError with the
// network error; nothing is recognized.
package com.torberio.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SpeechManager {
    /** The code for "the service can't be reached", as in android.speech.SpeechRecognizer. */
    private static final int ERROR_NETWORK = 2;

    private static final SpeechManager sInstance = new SpeechManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SpeechListener mListener;

    public static SpeechManager getInstance() {
        return sInstance;
    }

    /** engine: 1 for ispeech, 0 for talvano; neither service is there. */
    public void init(Context context, int engine) {
    }

    public void setListener(SpeechListener listener) {
        mListener = listener;
    }

    public void startRecording() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SpeechLog.debug("speech service unavailable");
                if (mListener != null) {
                    mListener.onError(ERROR_NETWORK);
                }
            }
        });
    }

    public void stopRecording() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void stopRecognizing() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
