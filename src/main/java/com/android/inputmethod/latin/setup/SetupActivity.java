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

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        boolean bool = false;
        if (context == null || imm == null) {
            bool = false;
        } else {
            String pkg = context.getPackageName();
            Iterator localIterator = imm.getEnabledInputMethodList().iterator();
            while (localIterator.hasNext()) {
                if (pkg.equals(((InputMethodInfo)localIterator.next()).getPackageName())) {
                    bool = true;
                    break;
                }
            }
            cachedImeEnabled = bool;
            lastImeCheckTime = System.currentTimeMillis();
        }
        return bool;
    }

    public static boolean isImeEnabledCached(Context context, InputMethodManager imm) {
        // Reuse the last result if it is less than a second old
        if (System.currentTimeMillis() - lastImeCheckTime < 1000L)
            return cachedImeEnabled;
        return isThisImeEnabled(context, imm);
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        boolean bool = false;
        if (context == null || imm == null) {
            bool = false;
        } else {
            String pkg = context.getPackageName();
            InputMethodInfo targetIme = null;
            if ((pkg != null) && (imm != null)) {
                Iterator localIterator1 = imm.getInputMethodList().iterator();
                while (localIterator1.hasNext()) {
                    InputMethodInfo ime = (InputMethodInfo)localIterator1.next();
                    if (pkg.equals(ime.getPackageName())) {
                        targetIme = ime;
                        break;
                    }
                }
            }

            String v2 = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
            bool = false;
            if ((targetIme != null) && (targetIme.getId().equals(v2)))
                bool = true;

            cachedDefaultIme = bool;
            lastDefaultCheckTime = System.currentTimeMillis();
        }
        return bool;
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
        lastImeCheckTime = 0L;
        lastDefaultCheckTime = 0L;
    }
}
