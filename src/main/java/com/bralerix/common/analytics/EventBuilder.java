package com.bralerix.common.analytics;

import com.bralerix.application.IMEApplication;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.EventReporter;

/**
 * One analytics event of a screen part: extras are added with put, then it is sent (at once) or
 * logged (in the next batch) with the operation that happened.
 */
public class EventBuilder {
    private final String layout;
    private final String item;
    private EventReporter.EventExtras extras = EventReporter.newExtras();

    EventBuilder(String layout, String item) {
        this.layout = layout;
        this.item = item;
    }

    public EventBuilder put(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public void send(String op) {
        AnalyticsLogger.logRealtimeEventWithExtras(IMEApplication.getInstance(), layout, item, op, extras);
        extras = EventReporter.newExtras();
    }

    public void log(String op) {
        AnalyticsLogger.logEvent(IMEApplication.getInstance(), layout, item, op, extras);
        extras = EventReporter.newExtras();
    }
}
