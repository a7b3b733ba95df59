/*
 * Tracks calendar days in the default SharedPreferences under one key, so callers can run
 * something once a day or once every few days. Both static checks compare today's yy/MM/dd text
 * with the stored value and, whenever they return true, store today's text, so a repeat call
 * within the same window returns false. They share the same key, so a true result from either one
 * resets the reference day for the other.
 */
package lib.search.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private static final String TODAY_TIME = "today_time";

    /**
     * Only year, month and day are kept, so a parsed string always lands on local midnight and
     * time of day never affects the comparison.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");

    public static boolean isAfterDays(Context context, int days) {
        // 取得现在时间 用以跟缓存时间进行对比
        String nowDate = simpleDateFormat.format(new Date());
        SharedPreferences omniboxSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String todayTime = omniboxSharedPreferences.getString(TODAY_TIME,
                null);
        Date todayDate;
        boolean isNew = false;
        try {
            if (todayTime == null) {
                // nothing stored yet
                isNew = true;
            } else {
                // 获取缓存的时间进行转换为数据
                todayDate = simpleDateFormat.parse(todayTime);
                // 获得现在时间的日历事例
                Calendar c1 = Calendar.getInstance();
                // 获得缓存时间的日历的一个实例
                Calendar c2 = Calendar.getInstance();
                c2.setTime(todayDate);
                // Both sides are midnight values, so the difference is a whole number of days;
                // rounding absorbs an hour gained or lost to daylight saving. A value stored three
                // days before today gives 3.
                int day = (int) Math.round((simpleDateFormat.parse(nowDate).getTime()
                        - c2.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
                // With days of 3, a gap of 3 returns false and a gap of 4 returns true; a negative
                // gap, meaning the stored day is later than today, also counts as new.
                if (day > days || day < 0) {
                    isNew = true;
                }
            }
        } catch (ParseException e) {
            // If the stored text cannot be parsed, isNew stays false and the stored value is left
            // as it is.
            e.printStackTrace();
        }
        if (isNew == true && (omniboxSharedPreferences != null)) {
            SharedPreferences.Editor editor = omniboxSharedPreferences.edit();
            editor.putString(TODAY_TIME, nowDate);
            editor.apply();
        }
        return isNew;
    }

    public static boolean isNewDay(Context context) {
        String nowDate = simpleDateFormat.format(new Date());
        SharedPreferences omniboxSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String sp_today = omniboxSharedPreferences.getString(TODAY_TIME, null);
        boolean sameDay = false;
        if (sp_today != null && sp_today != "" ){
            // Only an exact text match counts as the same day; a missing value or any other day is
            // treated as new and overwritten with today.
            if (sp_today.equals(nowDate)){
                sameDay = true;
            }
        }
        boolean isNew = !sameDay;
        if (isNew == true && omniboxSharedPreferences != null) {
            SharedPreferences.Editor editor = omniboxSharedPreferences.edit();
            editor.putString(TODAY_TIME, nowDate);
            editor.apply();
        }
        return isNew;
    }

    /**
     * Unlike the other methods this needs an instance. It compares today's day of week with stamp,
     * which must use Calendar's numbering, where SUNDAY is 1.
     */
    public boolean isSunday(int stamp){
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return (dayOfWeek == stamp);
    }
}
