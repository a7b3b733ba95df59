// Stand-in for the Calldorado caller-ID SDK's AdRules (the SDK can't be had): the status the SDK's (absent)
// server gives a number; 0, a plain number, for every one.
package core;

import android.content.Context;

public class AdRules {
    private static final AdRules sInstance = new AdRules();

    public static AdRules getInstance(Context context) {
        return sInstance;
    }

    public int getNumberStatus(String number) {
        return 0;
    }
}
