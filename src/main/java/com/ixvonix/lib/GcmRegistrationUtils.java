/*
 * Keeps a push registration ID registered and reported to a stats server. checkAndUpdate is the
 * entry point. When Play services are present, it registers in the background if no ID is stored
 * for the current app version. Otherwise it retries the report at most once a day while a stored
 * flag says the last report failed. The background tasks report the ID as a form POST, record the
 * result in that flag, and save the ID with the app version code, so an upgrade forces a new
 * registration. The static flags registering and updating keep a second task from starting while
 * one is running.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GcmRegistrationUtils {
    private static final String REGISTRATION_ID_KEY = "gcm_registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String UPDATE_TIMESTAMP_KEY = "PROPERTY_GCM_UPDATE_TIMESTAMP";
    private static final String NEED_UPDATE_KEY = "PROPERTY_GCM_NEED_UPDATE";
    private static String TAG = "GcmRegUtils";
    /**
     * checkAndUpdate sets this before starting registration and the background task clears it.
     * scheduleUpdate reads it to skip updates while a registration is in flight.
     */
    private static boolean registering = false;
    private static boolean updating = false;

    public static void checkAndUpdate(Context context) {
        if (isPlayServicesAvailable(context)) {
            String registrationId = getRegistrationId(context);
            // An empty ID covers both "never registered" and "registered under another app
            // version", because getRegistrationId returns "" in both cases.
            if (TextUtils.isEmpty(registrationId)) {
                //register
                if (!registering) {
                    registering = true;
                    register(context);
                }
            } else {
                //check update
                long now = System.currentTimeMillis();
                long timestamp = PreferenceUtils.getLong(context, UPDATE_TIMESTAMP_KEY);
                // The timestamp is written before the task starts, so a failed or skipped update
                // still waits a full day. With the last attempt at time T and the flag set, a call
                // at T+23h does nothing and a call at T+25h starts a retry.
                if (PreferenceUtils.getBoolean(context, NEED_UPDATE_KEY) && (now - timestamp) > DateUtils.DAY_IN_MILLIS) {
                    PreferenceUtils.putLong(context, UPDATE_TIMESTAMP_KEY, now);
                    if (!updating) {
                        updating = true;
                        scheduleUpdate(context, registrationId);
                    }
                }
            }
        }
    }

    public static boolean isPlayServicesAvailable(Context context) {
        boolean isPlayServicesAvailable;
        try {
            if (context != null) {
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
                // A device whose Play services only need an update still counts as available.
                isPlayServicesAvailable = (status == ConnectionResult.SUCCESS) || (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
            } else {
                isPlayServicesAvailable = false;
            }
        } catch (Throwable e) {
            // Any Throwable is logged to Crashlytics and reported as unavailable, so callers never
            // see an exception from this check.
            isPlayServicesAvailable = false;
            Crashlytics.logException(e);
        }
        return isPlayServicesAvailable;
    }

    public static String getRegistrationId(Context context) {
        String registrationId = "";
        final SharedPreferences prefs = getPrefs(context);
        registrationId = prefs.getString(REGISTRATION_ID_KEY, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // The MIN_VALUE default makes an ID saved without a version code count as stale.
        int registeredvVersion = prefs.getInt(APP_VERSION_KEY, Integer.MIN_VALUE);
        int currentAppVersion = getAppVersion(context);
        if (registeredvVersion != currentAppVersion) {
            return "";
        }
        return registrationId;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            // Flags 0 asks only for basic package info; a lookup failure for this app's own
            // package becomes a RuntimeException.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void register(Context context) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... dummy) {
                // No onPostExecute is overridden, so this returned message is discarded.
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    if (gcm == null) {
                        return msg;
                    }
                    String registrationId = gcm.register("YOUR_GCM_SENDER_ID");
                    // The report happens before the ID is stored, and its result decides whether
                    // later checkAndUpdate calls retry it.
                    final boolean ok = reportRegistrationId(context, registrationId);
                    if (!ok) {
                        PreferenceUtils.putBoolean(context, NEED_UPDATE_KEY, true);
                    } else {
                        PreferenceUtils.putBoolean(context, NEED_UPDATE_KEY, false);
                    }
                    // The ID is stored even when the report failed, so the next check takes the
                    // retry branch instead of registering again.
                    storeRegistrationId(context,registrationId);
                } catch (Exception ex) {
                    if (ex != null) {
                        msg = "Error :" + ex.getMessage();
                    }
                }
                // Reached after the try whether it succeeded or caught an Exception, so a failed
                // registration can be retried by a later call.
                registering = false;
                return msg;
            }
        };

        task.execute(null, null, null);
    }

    private static void scheduleUpdate(Context context, final String registrationId) {
        // While a registration is running, the update is dropped and the flag cleared, because
        // registration reports the ID itself.
        if (registering) {
            updating = false;
            return;
        }
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... dummy) {
                // The flag is read again on the background thread because a registration may have
                // reported successfully since checkAndUpdate checked it.
                boolean need = PreferenceUtils.getBoolean(context, NEED_UPDATE_KEY);
                if (need) {
                    boolean ok = reportRegistrationId(context, registrationId);
                    if (!ok) {
                        PreferenceUtils.putBoolean(context, NEED_UPDATE_KEY, true);
                    } else {
                        PreferenceUtils.putBoolean(context, NEED_UPDATE_KEY, false);
                    }
                }
                updating = false;
                return null;
            }
        };

        task.execute(null, null, null);

    }

    private static boolean reportRegistrationId(Context context, String registrationId) {
        boolean ok = false;
        // A null context or empty ID counts as a failed report, which leaves the retry flag set.
        if (context == null || TextUtils.isEmpty(registrationId)) {
            return ok;
        }

        Map<String, String> params = new HashMap<>();
        params.put("gcmid", registrationId);
        params.put("duid", AppInstallChecker.getDuid(context));
        String appid = ConfigUtils.getString(context, "AGENT_APPKEY");
        if (appid == null) {
            appid = "";
        }

        params.put("appid", appid);
        params.put("packageName", context.getPackageName());
        params.put("lang", Config.getLanguage());
        params.put("version", String.valueOf(281));
        params.put("country", AppInfoProvider.getCountryCode());
        params.put("aid", CommonUtil.getAndroidId(context));

        final String url = "https://stat.service.example/stat/addStat";

        // Builds key=value pairs joined by '&', URI-encoding only the values. HashMap order means
        // the parameter order is unspecified, for example "lang=en&gcmid=abc".
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
        }
        String respStr = HttpRequests.postForm(url, query.toString());
        // Success needs a JSON body whose errorMsg equals "ok". An empty body, a missing field or
        // a parse error all count as failure.
        if (!TextUtils.isEmpty(respStr)) {
            try {
                JSONObject jo = new JSONObject(respStr);
                if (jo.has("errorMsg")) {
                    String msg = jo.getString("errorMsg");
                    if ("ok".equals(msg)) {
                        ok = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return ok;
    }

    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getPrefs(context);
        // An empty ID is never stored, so getRegistrationId keeps returning "" and registration is
        // attempted again.
        if (prefs == null || TextUtils.isEmpty(regId)) {
            return;
        }
        int appVersion = getAppVersion(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REGISTRATION_ID_KEY, regId);
        editor.putInt(APP_VERSION_KEY, appVersion);
        // commit writes synchronously, which blocks only the background thread that calls this.
        editor.commit();
    }
}
