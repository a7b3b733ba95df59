package com.ixvonix.lib;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for emoji code points and the saved list of recent emojis.
 */
public class EmojiCodePoints {

    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A key whose output is more than one code point shows its label instead. */
    public static boolean shouldDisplayLabel(String outputText) {
        return outputText.codePointCount(0, outputText.length()) > 1;
    }

    /** The recent list is a JSON array of output texts (strings) and key codes (numbers). */
    public static String serializeRecentList(List<Object> entries) {
        JSONArray array = new JSONArray();
        for (Object entry : entries) {
            array.put(entry);
        }
        return array.toString();
    }

    public static List<Object> parseRecentList(String saved) {
        List<Object> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                Object entry = array.get(i);
                entries.add(entry instanceof Number ? Integer.valueOf(((Number) entry).intValue()) : String.valueOf(entry));
            }
        } catch (JSONException e) {
            // nothing saved yet
        }
        return entries;
    }
}
