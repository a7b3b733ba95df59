package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.DataConstants;

import java.security.MessageDigest;

/**
 * The app and device values of the data SDK, set by Agent.init.
 */
public class AgentData {

    public static final long dayTime = 24 * 60 * 60 * 1000L;
    private static final String FIRST_INSTALL_APP_VERSION = "first_install_app_version";

    public static String APP_KEY = "";
    private static Context sContext;
    private static String sDeviceUid;
    private static String sAppVersion;

    public static void init(Context context, String appKey) {
        sContext = context;
        APP_KEY = appKey == null ? "" : appKey;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sAppVersion = info.versionName;
        } catch (Exception e) {
            sAppVersion = "";
        }
        if (CommonUtil.getString(context, null, FIRST_INSTALL_APP_VERSION) == null) {
            CommonUtil.saveString(context, sAppVersion, FIRST_INSTALL_APP_VERSION);
        }
        sDeviceUid = md5(CommonUtil.getAndroidId(context) + context.getPackageName());
    }

    public static long getDaydatastarttime() {
        return sContext == null ? DataConstants.DAY_DATA_START_DEFVAULE
                : CommonUtil.getLong(sContext, DataConstants.DAY_DATA_START_DEFVAULE, DataConstants.DAY_DATA_START);
    }

    public static int getDayeventdatatotal() {
        return sContext == null ? DataConstants.DAY_EVENT_DATA_TOTAL_DEFVAULE
                : CommonUtil.getInt(sContext, DataConstants.DAY_EVENT_DATA_TOTAL_DEFVAULE, DataConstants.DAY_EVENT_DATA_TOTAL);
    }

    /**
     * 32 hex digits, the form the feature sampling (FeatureDefaultComponent) reads.
     */
    public static String getDeviceUid() {
        return sDeviceUid;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static String getFirstInstallAppVersion() {
        return sContext == null ? null : CommonUtil.getString(sContext, null, FIRST_INSTALL_APP_VERSION);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
