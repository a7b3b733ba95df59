/*
 * Report event holding a layout, item, operation type and a Bundle of string extras, with a static
 * list that queues events until sendAllRealTimeEvents flushes them to Tracker.onEventRealTime. The
 * constructor stamps the creation time into the extras, and the chained setters and JSON helpers
 * add further string extras before sending. Subclasses reuse the fields and sendRealTime. The
 * static members of this class and its subclass keep separate queues under separate class locks.
 */
package com.obtetix.lib.cw.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obtetix.lib.cw.report.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CWReportEvent {
    /**
     * Only touched by the synchronized static methods, which lock on this class.
     */
    private static List<CWReportEvent> sRealTimeCachedList = new ArrayList<>();

    protected String layout;
    protected String item;
    protected String opertype;
    protected Bundle extraMap;

    public static synchronized void addEvent(CWReportEvent event) {
        // Queued events are not sent until sendAll or sendAllRealTimeEvents runs.
        sRealTimeCachedList.add(event);
    }

    public static synchronized void sendAll() {
        Log.e("event", "rsendAll");

        sendAllRealTimeEvents();
    }

    public static synchronized void sendAllRealTimeEvents() {
        List<CWReportEvent> cached = sRealTimeCachedList;
        sRealTimeCachedList = new ArrayList<>();

        for (CWReportEvent event : cached) {
            event.sendRealTime();
            Log.e("event", event.toString());
        }
    }

    public CWReportEvent(String layout, String item, String opertype, Bundle extraMap) {
        this(true, layout, item, opertype, extraMap);
    }

    public CWReportEvent(boolean needTimestamp, String layout, String item, String opertype, Bundle extraMap) {
        this.layout = layout;
        this.item = item;
        this.opertype = opertype;
        // The caller's Bundle reference is kept, so later changes through either reference show up
        // in the sent extras; it must be non-null when a timestamp is wanted, or putString throws
        // NullPointerException.
        this.extraMap = extraMap;
        if (needTimestamp) {
            // Stored as a decimal string of epoch milliseconds.
            this.extraMap.putString("time", String.valueOf(System.currentTimeMillis()));
        }
    }

    public void sendRealTime() {
        // The context is passed as null here.
        Tracker.onEventRealTime(null, layout, item, opertype, extraMap);
    }

    public String getLayout() {
        return layout;
    }

    public CWReportEvent duration(String duration) {
        addExtra("duration", duration);
        return this;
    }

    public CWReportEvent loadDuration(String duration) {
        addExtra("loadduration", duration);
        return this;
    }

    public CWReportEvent resourceNum(String resourceNum) {
        addExtra("resource", resourceNum);
        return this;
    }

    public CWReportEvent sourceType(String sourceTypes) {
        // A null or empty value skips the key, leaving any earlier sourceType in place.
        if (!TextUtils.isEmpty(sourceTypes))
            addExtra("sourceType", sourceTypes);

        return this;
    }

    public void addExtra(String key, String value) {
        // A null key or value is ignored rather than stored.
        if ((key != null) && (value != null)) {
            extraMap.putString(key, value);
        }
    }

    public void addJsonExtra(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns each value into text, so numbers and nested objects arrive in
                // string form, and a key already in the extras is overwritten.
                addExtra(key, jsonObject.optString(key));
            }
        }
    }

    public void addJsonExtra(String json) {
        if (json != null) {
            try {
                addJsonExtra(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "layout=" + layout + "  item=" + item + "  opertype=" + opertype + "  extra=" + extraMap.toString();
    }
}
