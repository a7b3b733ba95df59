package com.ixvonix.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the extra key/value pairs of an analytics event.
 */
public class EventReporter {

    public static EventExtras newExtras() {
        return new EventExtras();
    }

    public static class EventExtras {
        final Map<String, String> values = new HashMap<>();

        public EventExtras put(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}
