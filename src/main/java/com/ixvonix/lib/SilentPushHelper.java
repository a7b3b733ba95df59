/*
 * Keeps the state behind a rotating notification: a last-used timestamp, counters for pushes and
 * unclicked pushes, and an index from 0 to 5 that picks one of six sets of icon, title and
 * content. Every value lives in the default SharedPreferences through PreferenceUtils, and the
 * index is also cached in a static field. getIconRes, getTitle and getContent all read the same
 * index, so they agree with one another until advanceResIndex moves it on.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ikeyboard.theme.petal.R;

public class SilentPushHelper {

    private static final String LAST_USED_TIME_KEY = "app_last_used_time";
    private static final String RES_INDEX_KEY = "sp_last_res_index";
    private static final String NO_CLICK_COUNT_KEY = "sp_push_no_click_count";
    private static final String PUSH_COUNT_KEY = "sp_push_count";

    /**
     * Number of resource sets; advanceResIndex wraps modulo this value.
     */
    private static final int RES_COUNT = 6;

    /**
     * -1 means not loaded yet; the value is shared by every caller in the process and refreshed
     * only after resetResIndex clears it.
     */
    private static int cachedResIndex = -1;

    public static void recordUsage(@NonNull Context context) {
        PreferenceUtils.putLong2(context, LAST_USED_TIME_KEY, System.currentTimeMillis());
    }

    public static long getLastUsedTime(@NonNull Context context) {
        // Returns 0 until recordUsage has stored a time.
        return PreferenceUtils.getLong(context, LAST_USED_TIME_KEY, 0L);
    }

    public static int getResIndex(@NonNull Context context) {
        // Reads preferences at most once per reset, falling back to 0 when no index was saved.
        if (cachedResIndex == -1) {
            cachedResIndex = PreferenceUtils.getInt2(context, RES_INDEX_KEY, 0);
        }
        return cachedResIndex;
    }

    private static void resetResIndex() {
        cachedResIndex = -1;
    }

    public static void advanceResIndex(@NonNull Context context) {
        // Wraps after the last set, e.g. 3 becomes 4, and 5 becomes 6 % 6 = 0.
        int next = (getResIndex(context) + 1) % RES_COUNT;
        PreferenceUtils.putInt2(context, RES_INDEX_KEY, next);
        // Clearing the cache makes the next getResIndex reload from preferences, where apply() has
        // already put the new value in memory.
        resetResIndex();
    }

    public static int getIconRes(@NonNull Context context) {
        // Index 0 and any stored value outside 1 to 5 fall back to set 0, here and in getTitle and
        // getContent.
        int ret = R.drawable.silent_push_icon_index_0;
        switch (getResIndex(context)) {
            case 1:
                ret = R.drawable.silent_push_icon_index_1;
                break;
            case 2:
                // Set 2 uses the launcher icon from mipmap instead of a dedicated drawable.
                ret = R.mipmap.ic_launcher_keyboard;
                break;
            case 3:
                ret = R.drawable.silent_push_icon_index_3;
                break;
            case 4:
                ret = R.drawable.silent_push_icon_index_4;
                break;
            case 5:
                ret = R.drawable.silent_push_icon_index_5;
                break;
            case 0:
            default:
                break;
        }
        return ret;
    }

    public static String getTitle(@NonNull Context context) {
        String ret;
        switch (getResIndex(context)) {
            case 1:
                ret = context.getString(R.string.silent_push_title_index_1);
                break;
            case 2:
                // Titles 0, 2 and 4 take emoji from EmojiUtils as format arguments; title 4 takes
                // the same one twice.
                ret = context.getString(R.string.silent_push_title_index_2, EmojiUtils.getEmoji("1f60a", -1));
                break;
            case 3:
                ret = context.getString(R.string.silent_push_title_index_3);
                break;
            case 4:
                ret = context.getString(R.string.silent_push_title_index_4,
                                        EmojiUtils.getEmoji("1f4a6", -1), EmojiUtils.getEmoji("1f4a6", -1));
                break;
            case 5:
                ret = context.getString(R.string.silent_push_title_index_5);
                break;
            case 0:
            default:
                ret = context.getString(R.string.silent_push_title_index_0, EmojiUtils.getEmoji("1f388", -1));
                break;
        }
        return ret;
    }

    public static String getContent(@NonNull Context context) {
        String ret;
        switch (getResIndex(context)) {
            case 1:
                ret = context.getString(R.string.silent_push_content_index_1);
                break;
            case 2:
                ret = context.getString(R.string.silent_push_content_index_2);
                break;
            case 3:
                ret = context.getString(R.string.silent_push_content_index_3);
                break;
            case 4:
                ret = context.getString(R.string.silent_push_content_index_4);
                break;
            case 5:
                ret = context.getString(R.string.silent_push_content_index_5);
                break;
            case 0:
            default:
                // Only content 0 takes a format argument.
                ret = context.getString(R.string.silent_push_content_index_0, EmojiUtils.getEmoji("2728", -1));
                break;
        }
        return ret;
    }

    public static int getNoClickCount(@NonNull Context context) {
        // Both counters default to 0 and are stored exactly as given, with no bounds check.
        return PreferenceUtils.getInt2(context, NO_CLICK_COUNT_KEY, 0);
    }

    public static void setNoClickCount(@NonNull Context context, int count) {
        PreferenceUtils.putInt2(context, NO_CLICK_COUNT_KEY, count);
    }

    public static int getPushCount(@NonNull Context context) {
        return PreferenceUtils.getInt2(context, PUSH_COUNT_KEY, 0);
    }

    public static void setPushCount(@NonNull Context context, int count) {
        PreferenceUtils.putInt2(context, PUSH_COUNT_KEY, count);
    }
}
