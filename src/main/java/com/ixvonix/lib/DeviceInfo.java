package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zendanex.adsdk.nativeads.models.RequestNativeAdData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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

    public static String getAppKey(Context context) {
        Agent.init(remember(context));
        return AgentData.APP_KEY;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        remember(context);
        return getNetworkAccessType();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlBuilder.build(url)).openConnection();
            connection.setConnectTimeout(RemoteConfig.getAdReqTimeout() * 1000);
            connection.setReadTimeout(RemoteConfig.getAdReqTimeout() * 1000);
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static Bitmap loadIconBitmap(String url) {
        return loadBitmap(url);
    }

    /**
     * Drops the ads whose app is already installed, when asked to.
     */
    public static List<RequestNativeAdData> filterInstalledApps(Context context, List<RequestNativeAdData> ads, boolean exclude) {
        if (!exclude) {
            return ads;
        }
        List<RequestNativeAdData> left = new ArrayList<>();
        for (RequestNativeAdData ad : ads) {
            try {
                context.getPackageManager().getPackageInfo(ad.getPkgname(), 0);
            } catch (Exception e) {
                left.add(ad);
            }
        }
        return left;
    }

    /**
     * The check value of an ad request: MD5 of its JSON with the start and limit.
     */
    public static String computeVs(Context context, String requestJson, int start, int limit) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((requestJson + start + limit).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Follows the redirects of an ad's click url over HTTP until a store link (or a page that
     * redirects no further) and returns it; the list url when it fails, loops or is cancelled.
     */
    public static String fetchFinalUrl(String url, boolean viaProxy, Map<String, String> requestParams, Set<String> redirectUrlSet,
                                       LoadUrlTask task, long startTime, int depth, String keyword) {
        String failed = "http://recommend.adhost.example/list";
        if (TextUtils.isEmpty(url) || task.isCancelled() || depth > 10 || !redirectUrlSet.add(url)) {
            return failed;
        }
        if (url.startsWith(AdConstants.marketScheme) || url.startsWith(AdConstants.playStoreHttpUrl)
                || url.startsWith(AdConstants.playStoreHttpsUrl)) {
            return url;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(RemoteConfig.getAdReqTimeout() * 1000);
            connection.setReadTimeout(RemoteConfig.getAdReqTimeout() * 1000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code >= 300 && code < 400 && !TextUtils.isEmpty(location)) {
                if (requestParams != null) {
                    requestParams.put("redirect_" + depth, location);
                }
                String next = location.startsWith(AdConstants.marketScheme) ? location
                        : new URL(new URL(url), location).toString();
                return fetchFinalUrl(next, viaProxy, requestParams, redirectUrlSet,
                        task, startTime, depth + 1, keyword);
            }
            return code == HttpURLConnection.HTTP_OK ? url : failed;
        } catch (Exception e) {
            return failed;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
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
