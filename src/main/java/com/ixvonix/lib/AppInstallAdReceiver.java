package com.ixvonix.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Install attribution: reports a newly installed package to the log server, which matches it
 * with the ads clicked before.
 */
public class AppInstallAdReceiver {

    public void onPackageInstalled(Context context, String packageName, String oid) {
        Map<String, String> extra = new HashMap<>();
        extra.put(AdConstants.fieldPackageName, packageName);
        AdEventReporter2.postAdEvent(context, AdConstants.eventAdInstallPkg, oid, "", AdConstants.logTypeInstallPkg, extra);
    }
}
