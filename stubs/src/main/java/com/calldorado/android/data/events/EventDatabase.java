// Stand-in for the Calldorado caller-ID SDK's EventDatabase (the SDK can't be had): the events it would
// upload to its (absent) server go to the log.
package com.calldorado.android.data.events;

import android.content.Context;
import android.util.Log;

public class EventDatabase {
    private static final EventDatabase sInstance = new EventDatabase();

    public static EventDatabase getInstance(Context context) {
        return sInstance;
    }

    public void insert(ImpressionEvent event) {
        Log.i("EventDatabase", event.toString());
    }
}
