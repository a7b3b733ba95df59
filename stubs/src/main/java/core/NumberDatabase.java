// Stand-in for the Calldorado caller-ID SDK's NumberDatabase (the SDK can't be had): how often each number
// was reported, kept in the SDK's preferences.
package core;

import android.content.Context;
import android.content.SharedPreferences;

public class NumberDatabase {
    private static NumberDatabase sInstance;

    private final SharedPreferences prefs;

    private NumberDatabase(Context context) {
        prefs = context.getSharedPreferences("calldorado_numbers", 0);
    }

    public static synchronized NumberDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NumberDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getCount(String number) {
        return prefs.getInt(String.valueOf(number), 0);
    }

    public void report(String number) {
        prefs.edit().putInt(String.valueOf(number), getCount(number) + 1).apply();
    }
}
