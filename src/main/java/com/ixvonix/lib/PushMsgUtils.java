/*
 * Static helpers for push message data, with no shared state. joinList and splitList turn a string
 * list into one string joined by a fixed separator and back again. parseTimestamp turns
 * "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds. readPushMsgJson reads json.txt from a
 * pushmsg folder on external storage as a single string. Failures are printed and give null, or 0
 * for timestamps, instead of being thrown.
 */
package com.ixvonix.lib;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PushMsgUtils {

    /**
     * String.split in splitList reads this as a regular expression, which still matches it
     * literally because underscores and commas have no special meaning there.
     */
    public static final String SEPARATOR = "__,__";

    /**
     * @return null if the argument passed in is null or empty
     */
    public static String joinList(List<String> list) {
        String content = null;
        if (list != null && list.size() != 0) {

            content = "";
            // The separator goes only between items, so ["a","b"] gives "a__,__b" and ["a"] gives
            // "a". A null item becomes the text "null" through string concatenation.
            for (int i = 0; i < list.size(); ++i) {
                content += list.get(i);
                if (i < list.size() - 1) {
                    content += SEPARATOR;
                }
            }
        }
        return content;
    }

    /**
     * @return null if the argument passed in is null or empty
     */
    public static List<String> splitList(String content) {
        List<String> category = null;
        if (!TextUtils.isEmpty(content)) {
            // split drops trailing empty strings, so "a__,__" yields ["a"]. An item that itself
            // contained the separator comes back as two items.
            String[] split = content.split(SEPARATOR);
            category = new ArrayList<>(split.length);
            Collections.addAll(category, split);
        }
        return category;
    }

    public static long parseTimestamp(String s) {
        long time = 0L;
        // A new formatter is made on each call, and it parses in the device's default time zone.
        // Null, empty or unparsable input returns 0.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (s != null && !s.isEmpty()) {
                Date date = fmt.parse(s);
                time = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String readPushMsgJson() {
        // The folder and an empty json.txt are created on first use, so a fresh device returns ""
        // rather than null. If mkdirs fails, createNewFile throws and the method returns null.
        String filePath = Environment.getExternalStorageDirectory() + "/pushmsg";
        File dir = new File(filePath);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        File file = new File(dir, "json.txt");
        if (!file.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        String msg = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tmp;
            // readLine strips line endings and none are added back, so the lines "{" and "}" come
            // back as "{}".
            while ((tmp = reader.readLine()) != null) {
                msg += tmp;
            }
            // The finally block closes the reader again; a second close on a closed BufferedReader
            // has no effect.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return msg;
    }
}
