package com.bralerix.setup;

import android.content.Context;
import android.content.Intent;

import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.bralerix.application.IMEApplication;

/**
 * The keyboard's setup as started from SetupActivity: init takes the application's context,
 * start opens the setup wizard on it.
 */
public class InputSetupTasks {

    private static Context context;

    public static void init() {
        context = IMEApplication.getInstance();
    }

    public static void start() {
        Intent intent = new Intent(context, SetupWizardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
