/*
 * Answers whether this app's input method is enabled and whether it is the default one, keeping
 * each answer in static fields along with the time it was taken. The cached variants reuse an
 * answer for up to one second. onResume zeroes both timestamps, so the first check after returning
 * to the activity queries the system again. The cache is shared by all callers in the process.
 */
package com.android.inputmethod.latin.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralerix.setup.InputSetupTasks;

import java.util.Iterator;

public final class SetupActivity extends Activity
{
    static boolean cachedDefaultIme = false;
    static boolean cachedImeEnabled = false;
    static long lastDefaultCheckTime = 0L;
    static long lastImeCheckTime = 0L;

    /**
     * True when any enabled input method belongs to this package. With a null argument it returns
     * false and leaves the cache untouched.
     */
    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        boolean enabled = false;
        if (context == null || imm == null) {
            enabled = false;
        } else {
            String pkg = context.getPackageName();
            Iterator iterator = imm.getEnabledInputMethodList().iterator();
            while (iterator.hasNext()) {
                if (pkg.equals(((InputMethodInfo)iterator.next()).getPackageName())) {
                    enabled = true;
                    break;
                }
            }
            cachedImeEnabled = enabled;
            lastImeCheckTime = System.currentTimeMillis();
        }
        return enabled;
    }

    /**
     * The age check runs before any null check, so within the second a null context or manager
     * still gets the stored answer.
     */
    public static boolean isImeEnabledCached(Context context, InputMethodManager imm) {
        // Reuse the last result if it is less than a second old
        if (System.currentTimeMillis() - lastImeCheckTime < 1000L)
            return cachedImeEnabled;
        return isThisImeEnabled(context, imm);
    }

    /**
     * Takes the first installed input method from this package and compares its id with the secure
     * default_input_method setting. No match, or no input method from this package, gives false.
     */
    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        boolean current = false;
        if (context == null || imm == null) {
            current = false;
        } else {
            String pkg = context.getPackageName();
            InputMethodInfo targetIme = null;
            if ((pkg != null) && (imm != null)) {
                Iterator iterator = imm.getInputMethodList().iterator();
                while (iterator.hasNext()) {
                    InputMethodInfo ime = (InputMethodInfo)iterator.next();
                    if (pkg.equals(ime.getPackageName())) {
                        targetIme = ime;
                        break;
                    }
                }
            }

            String defaultImeId = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
            current = false;
            if ((targetIme != null) && (targetIme.getId().equals(defaultImeId)))
                current = true;

            cachedDefaultIme = current;
            lastDefaultCheckTime = System.currentTimeMillis();
        }
        return current;
    }

    public static boolean isDefaultImeCached(Context context, InputMethodManager imm) {
        if ((context == null) || (imm == null))
            return false;
        // Reuse the last result if it is less than a second old
        if (System.currentTimeMillis() - lastDefaultCheckTime < 1000L)
            return cachedDefaultIme;
        return isThisImeCurrent(context, imm);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        InputSetupTasks.init();
        InputSetupTasks.start();
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // A zero timestamp makes the age exceed one second, so both cached checks query the system
        // on their next call.
        lastImeCheckTime = 0L;
        lastDefaultCheckTime = 0L;
    }
}
