package com.bralerix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.application.IMEApplication;

public class AppUtils {

    public static String getVersionName() {
        Context context = IMEApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
