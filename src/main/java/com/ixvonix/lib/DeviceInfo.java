package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app values of the ad SDK and its log packets. The network rules are the data
 * SDK's ad and error configs (env.net: 0 any network, 1 Wi-Fi only).
 */
public class DeviceInfo {

    private static final String PREFS = "pluto_ad_device";
    private static Context sContext;
    private static String sGaid;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context remember(Context context) {
        if (sContext == null) {
            initialize(context);
        }
        return context;
    }

    public static String getDuid(Context context) {
        Agent.init(remember(context));
        return AgentData.getDeviceUid();
    }

    /**
     * A random id made on first use and kept.
     */
    public static String getUserId(Context context) {
        remember(context);
        String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("user_id", id).apply();
        }
        return id;
    }

    public static String getSdkVersion() {
        return AdConstants.sdkVersion;
    }

    /**
     * The advertising id once known (looked up off the main thread by getGaid), else "".
     */
    public static String getGoogleAdId(Context context) {
        getGaid(context);
        return sGaid == null ? "" : sGaid;
    }

    public static void getGaid(final Context context) {
        if (!TextUtils.isEmpty(sGaid)) {
            return;
        }
        AgentHandlers.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        sGaid = info.getId();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(remember(context).getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName(Context context) {
        return remember(context).getPackageName();
    }

    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.US);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkAccessType() {
        NetworkInfo info = activeNetwork(sContext);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkAllowed(Context context) {
        return isAllowed(remember(context), AdConfig.getInstance().getNetConfig());
    }

    public static boolean isNetworkAllowedForError(Context context) {
        return isAllowed(remember(context), ErrorConfig.getInstance().getNetConfig());
    }

    private static boolean isAllowed(Context context, int net) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        return net != 1 || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
