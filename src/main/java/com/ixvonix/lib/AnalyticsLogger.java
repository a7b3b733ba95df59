package com.ixvonix.lib;

import android.content.Context;

import com.bralerix.datacollect.sdk.Agent;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Collections;
import java.util.Map;

/**
 * The app's analytics entry point. An event is a layout (screen or panel), an item, an operation
 * ("item" for a click, "page" for a show, "tech" for an internal step) and optional extras. Events
 * go to the data SDK's Agent: realtime ones are sent at once, the others in its next batch.
 */
public class AnalyticsLogger {

    /** An event for Answers: a name and the step that happened. */
    public static void logEvent(Context context, String name, String value) {
        Answers.getInstance().logCustom(new CustomEvent(name).putCustomAttribute("item", value));
    }

    public static void logEvent(Context context, String layout, String item, String op) {
        send(context, false, layout, item, op, null);
    }

    public static void logEvent(Context context, String layout, String item, String op, EventReporter.EventExtras extras) {
        send(context, false, layout, item, op, extras.values);
    }

    public static void logEvent(Context context, String layout, String item, String op, Map<String, String> extras) {
        send(context, false, layout, item, op, extras);
    }

    public static void logEvent(Context context, String layout, String item, String op, String key, String value) {
        send(context, false, layout, item, op, Collections.singletonMap(key, value));
    }

    public static void logSimpleEvent(Context context, String layout, String item, String op) {
        logEvent(context, layout, item, op);
    }

    public static void logSimpleEventWithParam(Context context, String layout, String item, String op, String key, String value) {
        logEvent(context, layout, item, op, key, value);
    }

    public static void logEventWithParam(Context context, String layout, String item, String op, String key, String value) {
        logEvent(context, layout, item, op, key, value);
    }

    public static void logEventWithValue(Context context, String layout, String item, String op, String key, String value) {
        logEvent(context, layout, item, op, key, value);
    }

    public static void logEventWithExtras(Context context, String layout, String item, String op, EventReporter.EventExtras extras) {
        logEvent(context, layout, item, op, extras);
    }

    public static void trackEvent(Context context, String layout, String item, String op, EventReporter.EventExtras extras) {
        logEvent(context, layout, item, op, extras);
    }

    public static void reportEvent(Context context, String layout, String item, String op) {
        logEvent(context, layout, item, op);
    }

    public static void reportEvent(Context context, String layout, String item, String op, EventReporter.EventExtras extras) {
        logEvent(context, layout, item, op, extras);
    }

    public static void reportEventWithExtras(Context context, String layout, String item, String op, EventReporter.EventExtras extras) {
        logEvent(context, layout, item, op, extras);
    }

    public static void reportEventWithParam(Context context, String layout, String item, String op, String key, String value) {
        logEvent(context, layout, item, op, key, value);
    }

    public static void logRealtimeEventWithExtras(Context context, String layout, String item, String op, EventReporter.EventExtras extras) {
        send(context, true, layout, item, op, extras.values);
    }

    /** Keyboard loaded: its language and theme. */
    public static void logExtras(Context context, EventReporter.EventExtras extras) {
        logEvent(context, "keyboard", "load", "tech", extras);
    }

    public static void onKeyboardShown(Context context) {
        logEvent(context, "keyboard", "show", "page");
    }

    /** Adds one to a core counter (CoreDataConfig's core_count_* keys). */
    public static void reportCoreCount(Context context, String key) {
        Agent.onCoreCount(context, key);
    }

    public static void logException(Context context, Throwable e) {
        Crashlytics.logException(e);
        Agent.onError(context, e);
    }

    private static void send(Context context, boolean realtime, String layout, String item, String op,
                             Map<String, String> extras) {
        if (realtime) {
            Agent.onRealtimeEvent(context, layout, item, op, extras);
        } else {
            Agent.onEvent(context, layout, item, op, extras);
        }
    }
}
