/*
 * Batches count-style events so that repeats become one cached event. Repeats match when they
 * share the layout, item, operation type and the name, position and groupid extras, and the
 * "evtcnt" extra counts them. addEvent looks the key up in a concurrent map. A first occurrence is
 * stored in both the map and an ordered list with count 1, while a repeat only bumps the stored
 * event's count and drops the new one. sendAllRealTimeMoreEvents swaps out the list, empties the
 * map and sends each cached event through the base class's real-time path. The list and map must
 * change together, and the class-level lock on the static methods keeps them in step.
 */
package com.obtetix.lib.cw.tracker;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CWMoreTimeEvent extends CWReportEvent {
    private final static String KEY_NAME = "name";
    private final static String KEY_POSITION = "position";
    private final static String KEY_GROUPID = "groupid";

    public final static String KEY_COUNT = "evtcnt";
    /**
     * Keeps first-seen order for sending, and holds the same events as the map until a flush.
     */
    private static List<CWMoreTimeEvent> sRealTimeCachedMoreList = new ArrayList<>();
    private static ConcurrentHashMap<String, CWMoreTimeEvent> sRealTimeEventMoreMap = new ConcurrentHashMap<>();



    public CWMoreTimeEvent(String layout, String item, String opertype, Bundle extraMap) {
        super(true, layout, item, opertype, extraMap);
    }

    public static synchronized void addEvent(CWMoreTimeEvent event) {
        String key = getKey(event);
        CWMoreTimeEvent old = sRealTimeEventMoreMap.get(key);
        if (old != null) {
            // A repeat increments the count on the cached event, and the passed event is neither
            // stored nor sent, so its own extras such as its timestamp are lost.
            old.absorb(old);
        } else {
            event.setEventCount(1);
            sRealTimeCachedMoreList.add(event);
            sRealTimeEventMoreMap.put(key, event);
        }
    }


    /**
     * A null layout, item, opertype or extra is appended as the text "null", so two events missing
     * the same extra still match.
     */
    private static String getKey(CWMoreTimeEvent event) {
        return  event.layout + event.item + event.opertype+
                event.extraMap.getString(KEY_NAME) +
                event.extraMap.getString(KEY_POSITION) +
                event.extraMap.getString(KEY_GROUPID);

    }

    private void absorb(CWMoreTimeEvent event) {
        int count = event.getEventCount();
        count++;
        event.setEventCount(count);
    }

    public static String[] keys =  {KEY_NAME, KEY_POSITION, KEY_GROUPID};

    private static boolean checkExtra(CWMoreTimeEvent old, CWMoreTimeEvent newer) {
        for (int i = 0; i < keys.length; i ++) {
            String oldValue = old.extraMap.getString(keys[i]);
            String newValue = newer.extraMap.getString(keys[i]);
            if (oldValue != null && !oldValue.equals(newValue)) {
                return false;
            } else if (newValue != null) {
                return false;
            }
        }

        return true;
    }


    protected void setEventCount(int count) {
        extraMap.putString(KEY_COUNT, String.valueOf(count));
    }
    protected int getEventCount() {
        // An event with no count yet reads as 0.
        return Integer.parseInt(extraMap.getString(KEY_COUNT, "0"));
    }

    public static synchronized void sendAllRealTimeMoreEvents() {
        // Swapping in a new list before sending means events added after this point go to the next
        // batch rather than this loop.
        List<CWMoreTimeEvent> cached = sRealTimeCachedMoreList;
        sRealTimeCachedMoreList = new ArrayList<>();
        sRealTimeEventMoreMap.clear();

        for (CWReportEvent event : cached) {
            event.sendRealTime();
            Log.e("event", event.toString());
        }
    }

    public static synchronized void sendAll() {
        Log.e("event", "msendAll");

        sendAllRealTimeMoreEvents();
    }
}
