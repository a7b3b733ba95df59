/*
 * Reads ad-display settings from Firebase Remote Config under keys prefixed with the app's package
 * name, with local string defaults. The constructor builds the key names, and getInstance then
 * runs init. Init fills mDefaultMap once and, when Firebase is enabled, configures Remote Config,
 * installs the defaults and starts a fetch. Each getter reads a string through getStrValue, which
 * re-runs init and the fetch first. The getter then parses the string as an int, a long or an
 * on/off flag, falling back to the mDefaultMap default when parsing fails.
 */
package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obtetix.lib.cw.CWConfig;

import java.util.HashMap;
import java.util.Map;

public class CWFirebaseRemoteConfigManager {
    /**
     * Flag getters compare case-insensitively against ON, so "off", an empty string or any other
     * value reads as false.
     */
    private static final String OFF = "off";
    private static final String ON = "on";
    private static final String DEFAULT_MAX_DISPLAY_TIMES_PER_DAY = "999";
    private static final String DEFAULT_MIN_DISPLAY_INTERVAL_MINS = "1";
    /**
     * Passed back as trimmed strings by the no-show time getters; they are not parsed here.
     */
    private static final String DEFAULT_NO_SHOW_START_TIME = "0:00";
    private static final String DEFAULT_NO_SHOW_END_TIME = "0:01";
    private static final String DEFAULT_CLEAN_WINDOW_MAX_SHOW_COUNT = "5";
    /**
     * Computed once at class initialization from CWConfig, so later changes to that setting do not
     * alter this default.
     */
    public static final String DEFAULT_APPLY_CLEAN_WINDOW_MAX_SHOW_COUNT = CWConfig.getApplyShowInsufficientMemAdMaxShowCount() ? ON : OFF;
    private static final String DEFAULT_CLEAN_WINDOW_SPLASH_UES_NATIVE = ON;
    private static final String DEFAULT_CLEAN_WINDOW_FORCE_DISABLE = OFF;

    /**
     * Created by getInstance; the Context it receives is used only in the constructor and is not
     * stored.
     */
    private static CWFirebaseRemoteConfigManager mInstance = null;
    private final String mKeyBatterySwitch;
    private final String mKeyBatteryMaxShowTimePerDay;
    private final String mKeyBatteryShowIntervalInMinutes;
    private final String mKeyBatteryNoShowStartTime;
    private final String mKeyBatteryNoShowEndTime;
    private final String mKeyCleanWindowMaxShowCount;
    private final String mKeyApplyCleanWindowMaxShowCount;
    private final String mKeyCleanWindowSplashUseNative;
    private final String mKeyCleanWindowForceDisable;

    /**
     * Stays empty until init runs, and is then filled only once. The getters also read their
     * fallback values from it.
     */
    final Map<String, Object> mDefaultMap = new HashMap<>();

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @NonNull
    public synchronized static CWFirebaseRemoteConfigManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new CWFirebaseRemoteConfigManager(context);
            // The constructor only builds keys; init must run afterwards to fill defaults and set
            // up Remote Config.
            mInstance.initIfNeed();
        }
        return mInstance;
    }

    private CWFirebaseRemoteConfigManager(@NonNull Context context) {

        String packageName = context.getPackageName();
        if (CWConfig.getIsFirebaseEnabled()) {
            // Runs before FirebaseRemoteConfig.getInstance is called in init.
            FirebaseApp.initializeApp(context);
        }
        // The regex "\\." matches literal dots, so "com.example.app" becomes "com_example_app" and
        // yields keys like "com_example_app_battery_ad_switch". An empty package name gives keys
        // such as "_battery_ad_switch".
        packageName = !TextUtils.isEmpty(packageName) ? packageName.replaceAll("\\.", "_") : "";
        mKeyBatterySwitch = packageName + "_battery_ad_switch";
        mKeyBatteryMaxShowTimePerDay = packageName + "_battery_ad_max_show_time_per_day";
        mKeyBatteryShowIntervalInMinutes = packageName + "_battery_ad_show_interval_in_minutes";
        mKeyBatteryNoShowStartTime = packageName + "_battery_ad_no_show_start_time";
        // The remote key ends in _no_show_stop_time, not _end_time.
        mKeyBatteryNoShowEndTime = packageName + "_battery_ad_no_show_stop_time";
        mKeyCleanWindowMaxShowCount = packageName + "_clean_window_max_show_count";
        mKeyApplyCleanWindowMaxShowCount = packageName + "_apply_clean_window_max_show_count";
        mKeyCleanWindowSplashUseNative = packageName + "_clean_window_splash_use_native_ad";
        mKeyCleanWindowForceDisable = packageName + "_clean_window_force_disable";
    }

    /**
     * Can be called repeatedly: defaults are added only while the map is empty, and Remote Config
     * is set up only while the field is null.
     */
    public void init() {
        if (mDefaultMap.size() == 0) {
            mDefaultMap.put(mKeyBatterySwitch, ON);
            mDefaultMap.put(mKeyBatteryMaxShowTimePerDay, DEFAULT_MAX_DISPLAY_TIMES_PER_DAY);
            mDefaultMap.put(mKeyBatteryShowIntervalInMinutes, DEFAULT_MIN_DISPLAY_INTERVAL_MINS);
            mDefaultMap.put(mKeyBatteryNoShowStartTime, DEFAULT_NO_SHOW_START_TIME);
            mDefaultMap.put(mKeyBatteryNoShowEndTime, DEFAULT_NO_SHOW_END_TIME);
            mDefaultMap.put(mKeyCleanWindowMaxShowCount, DEFAULT_CLEAN_WINDOW_MAX_SHOW_COUNT);
            mDefaultMap.put(mKeyApplyCleanWindowMaxShowCount, DEFAULT_APPLY_CLEAN_WINDOW_MAX_SHOW_COUNT);
            mDefaultMap.put(mKeyCleanWindowSplashUseNative, DEFAULT_CLEAN_WINDOW_SPLASH_UES_NATIVE);
            mDefaultMap.put(mKeyCleanWindowForceDisable, DEFAULT_CLEAN_WINDOW_FORCE_DISABLE);
        }

        if (CWConfig.getIsFirebaseEnabled() && mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(CWConfig.getIsDebug())
                    .build();

            if (mFirebaseRemoteConfig != null) {
                try {
                    mFirebaseRemoteConfig.setConfigSettings(configSettings);
                    // After this call, getString returns these defaults for any key that has no
                    // activated remote value.
                    mFirebaseRemoteConfig.setDefaults(mDefaultMap);
                    fetchStateFromRemote();
                } catch (Exception e) {

                }
            }
        }
    }

    private void initIfNeed() {
        init();
    }

    private void fetchStateFromRemote() {
        if (!CWConfig.getIsFirebaseEnabled() || mFirebaseRemoteConfig == null) {
            return;
        }

        // Expiration is in seconds: 3600 is one hour, and debug builds use 0 so each fetch goes to
        // the server.
        long cacheExpiration = 3600;

        if (CWConfig.getIsDebug()) {
            cacheExpiration = 0;
        }

        // The fetch is asynchronous, so the getter that triggered it returns the value that was
        // active before the fetch.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values become visible to getString only after activation; a
                            // failed fetch leaves the earlier values in place.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    public String getBatteryNoShowStartTime() {
        String keyBatteryNoShowStartTime = mKeyBatteryNoShowStartTime;
        // The cast holds because every value put into mDefaultMap is a String.
        String defval = (String)mDefaultMap.get(keyBatteryNoShowStartTime);
        String startTime = getStrValue(keyBatteryNoShowStartTime, defval);
        try {
            return startTime.trim();
        } catch (Exception e) {
            // Used only if trimming the fetched value throws; the default is trimmed instead.
            return defval.trim();
        }
    }

    public String getBatteryNoShowEndTime() {
        String keyBatteryNoShowEndTime = mKeyBatteryNoShowEndTime;
        String defval = (String)mDefaultMap.get(keyBatteryNoShowEndTime);
        String endTime = getStrValue(keyBatteryNoShowEndTime, defval);
        try {
            return endTime.trim();
        } catch (Exception e) {
            return defval.trim();
        }
    }

    public int getBatteryMaxShowPerDay() {
        String keyBatteryMaxShowTimePerDay = mKeyBatteryMaxShowTimePerDay;
        String defval = (String)mDefaultMap.get(keyBatteryMaxShowTimePerDay);
        String maxShowTimesPerDay = getStrValue(keyBatteryMaxShowTimePerDay, defval);
        Integer max = null;

        try {
            // A remote "abc" or " 5" makes Integer.valueOf throw, so max stays null and the
            // default "999" gives 999.
            max = Integer.valueOf(maxShowTimesPerDay);
        } catch (Exception e) {

        }

        if (max == null) {
            max = Integer.valueOf(defval);
        }

        return max.intValue();
    }

    public long getCleanWindowMaxShowCount() {
        String keyCleanWindowMaxShowCount = mKeyCleanWindowMaxShowCount;
        String defval = (String)mDefaultMap.get(keyCleanWindowMaxShowCount);
        String maxShowCount = getStrValue(keyCleanWindowMaxShowCount, defval);
        Long max = null;

        try {
            // Same fallback as the int getters, parsed as a long; the default "5" gives 5.
            max = Long.valueOf(maxShowCount);
        } catch (Exception e) {

        }

        if (max == null) {
            max = Long.valueOf(defval);
        }

        return max.longValue();
    }

    /**
     * Returns true for "on" in any letter case. The default comes from CWConfig through
     * DEFAULT_APPLY_CLEAN_WINDOW_MAX_SHOW_COUNT.
     */
    public boolean getShouldApplyCleanWindowMaxShowCount() {
        String keyApplyCleanWindowMaxShowCount = mKeyApplyCleanWindowMaxShowCount;
        String defval = (String)mDefaultMap.get(keyApplyCleanWindowMaxShowCount);
        String strValue = getStrValue(keyApplyCleanWindowMaxShowCount, defval);
        boolean shouldApplyMaxShowCount = false;

        try {
            shouldApplyMaxShowCount = ON.equalsIgnoreCase(strValue);
        } catch (Exception e) {
            shouldApplyMaxShowCount = ON.equalsIgnoreCase(defval);
        }

        return shouldApplyMaxShowCount;
    }

    /**
     * Unparseable remote values fall back to the default "1", giving 1.
     */
    public int getBatteryShowIntervalInMinutes() {
        String keyBatteryShowIntervalInMinutes = mKeyBatteryShowIntervalInMinutes;
        String defval = (String)mDefaultMap.get(keyBatteryShowIntervalInMinutes);
        String showIntervalInMinutes = getStrValue(keyBatteryShowIntervalInMinutes, defval);

        Integer helpValue = null;
        try {
            helpValue = Integer.valueOf(showIntervalInMinutes);
        } catch (Exception e) {

        }

        if (helpValue == null) {
            helpValue = Integer.valueOf(defval);
        }

        return helpValue.intValue();
    }

    public boolean getCleanWindowSplashUseNativeAd() {
        String keyCleanWindowSplashUseNative = mKeyCleanWindowSplashUseNative;
        String defval = (String)mDefaultMap.get(keyCleanWindowSplashUseNative);
        String strValue = getStrValue(keyCleanWindowSplashUseNative, defval);
        boolean result = false;

        try {
            result = ON.equalsIgnoreCase(strValue);
        } catch (Exception e) {
            result = ON.equalsIgnoreCase(defval);
        }

        return result;
    }

    /**
     * The default is OFF, so this returns false unless the remote value is "on".
     */
    public boolean getCleanWindowIsForceDisable() {
        String keyCleanWindowForceDisable = mKeyCleanWindowForceDisable;
        String defval = (String)mDefaultMap.get(keyCleanWindowForceDisable);
        String strValue = getStrValue(keyCleanWindowForceDisable, defval);
        boolean result = false;

        try {
            result = ON.equalsIgnoreCase(strValue);
        } catch (Exception e) {
            result = ON.equalsIgnoreCase(defval);
        }

        return result;
    }

    /**
     * The default is ON, so ads read as enabled until a remote value other than "on" is activated.
     */
    public boolean getBatteryAdEnabled() {
        String keyBatterySwitch = mKeyBatterySwitch;
        String defval = (String)mDefaultMap.get(keyBatterySwitch);
        String enable = getStrValue(keyBatterySwitch, defval);
        boolean enableAd = false;

        try {
            enableAd = ON.equalsIgnoreCase(enable);
        } catch (Exception e) {
            enableAd = ON.equalsIgnoreCase(defval);
        }

        return enableAd;
    }

    /**
     * Every getter call re-runs init and fetchStateFromRemote. Init returns quickly after its
     * first full run, and the fetch is limited by the cache expiration. Once Remote Config exists,
     * its string is returned, and the Firebase defaults cover missing keys. The defaultValue
     * argument is returned only while mFirebaseRemoteConfig is null.
     */
    private String getStrValue(@NonNull String key, String defaultValue) {
        initIfNeed();
        fetchStateFromRemote();
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getString(key);
        }

        return defaultValue;
    }
}
