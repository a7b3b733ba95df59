// Stand-in for the Calldorado caller-ID SDK's ImpressionEvent (the SDK can't be had): one shown screen or
// review, about a call.
package com.calldorado.android.data.events;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ImpressionEvent {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final String description;

    public ImpressionEvent(EventType type, String callerNumber, boolean incoming, boolean inContacts,
                           EventSource source, String time, String name, String number) {
        description = type + " " + source + " at " + time + ": " + name + " " + number + " (caller " + callerNumber
                + ", incoming " + incoming + ", in contacts " + inContacts + ")";
    }

    public ImpressionEvent(EventType type, boolean business, boolean incoming, boolean inContacts,
                           EventSource source, String time, String name, String number, int rating, String comment) {
        description = type + " " + source + " at " + time + ": " + name + " " + number + " (business " + business
                + ", incoming " + incoming + ", in contacts " + inContacts + ", rating " + rating + ", " + comment + ")";
    }

    public ImpressionEvent(EventType type, boolean business, boolean incoming, boolean inContacts,
                           EventSource source, String time, String name, String number) {
        this(type, business, incoming, inContacts, source, time, name, number, 0, null);
    }

    @Override
    public String toString() {
        return description;
    }
}
