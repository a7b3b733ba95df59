// Stand-in for Crashlytics Answers (the analytics service can't be had): a custom event goes to the
// log with its attributes.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {
    private static final Answers sInstance = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
