/*
 * Receives suggestion-picked broadcasts and, only when the debug build flag is set, logs the
 * "before" and "after" text extras; all other intents are ignored.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class SuggestionSpanPickedNotificationReceiver extends BroadcastReceiver {
  private static final String TAG = SuggestionSpanPickedNotificationReceiver.class.getSimpleName();
  private static final boolean DEBUG = BuildFlags.DEBUG;

  @Override
  public final void onReceive(Context context, Intent intent) {
      // The debug check is nested under the action check. Missing extras are logged as "null".
      if ("android.text.style.SUGGESTION_PICKED".equals(intent.getAction()))
        if (DEBUG) {
            String before = intent.getStringExtra("before");
            String after = intent.getStringExtra("after");
            Log.d(TAG, (new StringBuilder("Received notification picked: ")).append(before).append(",").append(after).toString());
        }
  }
}
