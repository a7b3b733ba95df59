/*
 * Keeps personal dictionaries decaying on a clock: scheduleDictionaryDecay registers an hourly
 * repeating alarm whose broadcast comes back to onReceive, which runs the decay only when the
 * action matches.
 */
package com.android.inputmethod.latin.personalization;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvonix.lib.PersonalizationHelper;

import java.util.concurrent.TimeUnit;

public class DictionaryDecayBroadcastReceiver extends BroadcastReceiver {

    /**
     * Serves as both the delay before the first alarm and the repeat period.
     */
    private static final long DECAY_INTERVAL_MS = TimeUnit.MINUTES.toMillis(60);

    private static final String PACKAGE_NAME = "com.android.inputmethod.latin.personalization";
    private static final String DICT_DECAY_ACTION = PACKAGE_NAME + ".DICT_DECAY";

    public static void scheduleDictionaryDecay(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent decayIntent = new Intent(DICT_DECAY_ACTION);
        decayIntent.setClass(context, DictionaryDecayBroadcastReceiver.class);

        long firstWakeupTime = System.currentTimeMillis() + DECAY_INTERVAL_MS;

        // Request code 0 with the same intent yields the same PendingIntent on each call, so
        // rescheduling replaces the existing alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, decayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            // RTC does not wake a sleeping device, and inexact repeating lets the system batch the
            // hourly run with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC, firstWakeupTime, DECAY_INTERVAL_MS, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action != null && TextUtils.equals(action, DICT_DECAY_ACTION)) {
            PersonalizationHelper.decayDictionaries();
        }
    }

}
