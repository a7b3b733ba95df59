package com.bralerix.datacollect.event.data;

/**
 * One extra (key and value) of an event sent through the data SDK.
 */
public class EventParam {

    public final String key;
    public final String value;

    public EventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
