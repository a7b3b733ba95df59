// Stand-in for the torberio cloud speech SDK's log (the SDK can't be had).
package com.torberio.speech;

import android.util.Log;

public final class SpeechLog {
    private SpeechLog() {
    }

    public static void debug(String message) {
        Log.d("SpeechLib", message);
    }
}
