/*
 * Holds process-wide ad and app settings in static fields, which host code writes through setters
 * and library code reads through getters; no value is checked. The splash, launcher interstitial
 * and launcher native ad IDs start from BuildConfig values, and the other fields start as null,
 * false, 0, empty or placeholder text until they are set. Several clean-window setters fan one
 * value out to the insufficient-memory and uninstall-app pair. getShowCleanWindow combines those
 * two flags with state the caller passes in.
 */
package com.obtetix.lib.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MADConfig {

    public static final String DEBUG_TAG = "clean_window_lib";

    /**
     * Placeholder text until setProductName is called.
     */
    private static String PRODUCT_NAME = "Unspecified";
    /**
     * Stays 0 until setAppIconRes supplies a resource id.
     */
    private static int ICON = 0;
    /**
     * APPLICATION_ID, VERSION_CODE and VERSION_NAME are filled together by setAppDefaults;
     * VERSION_CODE can also be overwritten on its own by setVersionCode.
     */
    private static String APPLICATION_ID = "";
    private static int VERSION_CODE = 0;
    private static String VERSION_NAME = "";
    private static boolean SHOW_BATTERY_AD = false;
    private static boolean SHOW_INSUFFICIENT_MEM_AD = false;
    private static boolean SHOW_UNINSTALL_APP_AD = false;

    /**
     * Only stored and returned here; getApplyShowInsufficientMemAdMaxShowCount is the only way to
     * read it.
     */
    private static boolean APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = false;

    @Nullable
    private static String AGENT_APPKEY = null;

    @Nullable
    private static String AGENT_SECRET = null;

    /**
     * These three IDs start from the build-time BuildConfig values, so they hold IDs before any
     * setter runs; passing null to their setters replaces them with null.
     */
    @Nullable
    private static String ADMOB_SPLASH_INS_DEFAULT_AD_ID = BuildConfig.ADMOB_SPLASH_INS_DEFAULT;
    @Nullable
    private static String ADMOB_INTERSTITIAL_LAUNCHER_AD_ID = BuildConfig.ADMOB_INTERSTITIAL_LAUNCHER_ID;
    @Nullable
    private static String ADMOB_NATIVE_LAUNCHER_AD_ID = BuildConfig.ADMOB_NATIVE_LAUNCHER_ID;

    /**
     * The six clean-window IDs start null, and their getters return null until they are set, one
     * at a time or in pairs through setCleanWindowAdId, setCleanWindowFinishAdId and
     * setCleanWindowNativeAdId.
     */
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_AD_ID = null;
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = null;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_AD_ID = null;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_FINISH_AD_ID = null;
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = null;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_NATIVE_AD_ID = null;
    // 调试模式时设置为 true 表示正在调试
    private static boolean IS_DEBUG = false;

    // 如果是制造商定制版本,设置为 true
    private static boolean IS_OME = false;

    // 是否忽略键盘状态
    private static boolean IGNORE_KEYBOARD_STATE = false;

    // 是否启用Firebase
    private static boolean IS_FIREBASE_ENABLED = false;

    /**
     * Raw Class type: setCustomSettingActivity accepts a Class<?> and getCustomSettingActivity
     * returns it unchecked, or null if it was never set.
     */
    private static Class mCustomizeSettingClass = null;


    public static void setProductName(String name) {
        PRODUCT_NAME = name;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    public static void setAppDefaults(
            String packageName, int versionCode, String versionName) {
        APPLICATION_ID = packageName;
        VERSION_CODE = versionCode;
        VERSION_NAME = versionName;
    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getAppIconRes() {
        return ICON;
    }

    public static void setAppIconRes(int icon) {
        ICON = icon;
    }

    /**
     * Writes the same value to both clean-window flags, so calling it with true and then false
     * leaves both false.
     */
    public static void setShowCleanWindow(boolean showCleanWindow) {
        setShowInsufficientMemAd(showCleanWindow);
        setShowUninstallAppAd(showCleanWindow);
    }

    /**
     * True only if both clean-window flags are set and the caller did not report isRequested and
     * isInstalled together. Example: flags true, isRequested true and isInstalled false gives
     * !(false) && true && true = true; with isInstalled also true the result is false whatever the
     * flags hold.
     */
    public static boolean getShowCleanWindow(@NonNull Context context, boolean isRequested,
                                             boolean isInstalled) {
        return !(isRequested && isInstalled) && getShowInsufficientMemAd() && getShowUninstallAppAd();
    }

    public static void setShowInsufficientMemAd(boolean showInsufficientMem) {
        SHOW_INSUFFICIENT_MEM_AD = showInsufficientMem;
    }

    public static boolean getShowInsufficientMemAd() {
        return SHOW_INSUFFICIENT_MEM_AD;
    }

    public static void setShowUninstallAppAd(boolean showUninstallApp) {
        SHOW_UNINSTALL_APP_AD = showUninstallApp;
    }

    public static boolean getShowUninstallAppAd() {
        return SHOW_UNINSTALL_APP_AD;
    }

    public static void setApplyShowInsufficientMemAdMaxShowCount(boolean use) {
        APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = use;
    }

    public static boolean getApplyShowInsufficientMemAdMaxShowCount() {
        return APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
    }

    public static void setIsDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static boolean getIsDebug() {
        return IS_DEBUG;
    }

    public static void setIsOEM(boolean isOEM) {
        IS_OME = isOEM;
    }

    public static boolean getIsOEM() {
        return IS_OME;
    }

    /**
     * Fans one ID out to the insufficient-memory and uninstall-app interstitial slots; each slot
     * can later be changed on its own through its own setter.
     */
    public static void setCleanWindowAdId(@Nullable String adId) {
        setInsufficientMemAdId(adId);
        setUninstallAppAdId(adId);
    }

    /**
     * Same fan-out as setCleanWindowAdId, for the two finish slots.
     */
    public static void setCleanWindowFinishAdId(@Nullable String adId) {
        setInsufficientMemFinishAdId(adId);
        setUninstallAppFinishAdId(adId);
    }

    /**
     * Same fan-out as setCleanWindowAdId, for the two native slots.
     */
    public static void setCleanWindowNativeAdId(@Nullable String adId) {
        setInsufficientMemNativeAdId(adId);
        setUninstallAppNativeAdId(adId);
    }


    /**
     * Overwrites the BuildConfig default for the rest of the process; null clears it.
     */
    public static void setAdmobSplashInsDefaultAdId(@Nullable String admobInterstitialAdId) {
        MADConfig.ADMOB_SPLASH_INS_DEFAULT_AD_ID = admobInterstitialAdId;
    }

    public static String getAdmobSplashInsDefaultAdId() {
        return ADMOB_SPLASH_INS_DEFAULT_AD_ID;
    }

    public static void setAdmobInterstitialLauncherAdId(@Nullable String admobInterstitialAdId) {
        MADConfig.ADMOB_INTERSTITIAL_LAUNCHER_AD_ID = admobInterstitialAdId;
    }

    public static String getAdmobInterstitialLauncherAdId() {
        return ADMOB_INTERSTITIAL_LAUNCHER_AD_ID;
    }


    public static void setAdmobNativeLauncherAdId(@Nullable String admobNativeAdId) {
        MADConfig.ADMOB_NATIVE_LAUNCHER_AD_ID = admobNativeAdId;
    }

    public static String getAdmobNativeLauncherAdId() {
        return ADMOB_NATIVE_LAUNCHER_AD_ID;
    }

    /*====================== Wrapped Methods ======================*/

    public static void setInsufficientMemAdId(@Nullable String admobInterstitialAdId) {
        ADMOB_INSUFFICIENT_MEM_AD_ID = admobInterstitialAdId;
    }

    public static String getInsufficientMemAdId() {
        return ADMOB_INSUFFICIENT_MEM_AD_ID;
    }

    public static void setInsufficientMemNativeAdId(@Nullable String admobNativeAdId) {
        ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = admobNativeAdId;
    }

    public static String getInsufficientMemNativeAdId() {
        return ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;
    }

    public static void setInsufficientMemFinishAdId(@Nullable String admobInterstitialAdId) {
        ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = admobInterstitialAdId;
    }

    public static String getInsufficientMemFinishAdId() {
        return ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
    }

    public static void setUninstallAppAdId(@Nullable String admobInterstitialAdId) {
        ADMOB_UNINSTALL_APP_AD_ID = admobInterstitialAdId;
    }

    public static String getUninstallAppAdId() {
        return ADMOB_UNINSTALL_APP_AD_ID;
    }

    public static void setUninstallAppNativeAdId(@Nullable String admobNativeAdId) {
        ADMOB_UNINSTALL_APP_NATIVE_AD_ID = admobNativeAdId;
    }

    public static String getUninstallAppNativeAdId() {
        return ADMOB_UNINSTALL_APP_NATIVE_AD_ID;
    }

    public static void setUninstallAppFinishAdId(@Nullable String admobInterstitialAdId) {
        ADMOB_UNINSTALL_APP_FINISH_AD_ID = admobInterstitialAdId;
    }

    public static String getUninstallAppFinishAdId() {
        return ADMOB_UNINSTALL_APP_FINISH_AD_ID;
    }

    public static void setShowBatteryAd(boolean showBattery) {
        SHOW_BATTERY_AD = showBattery;
    }

    public static boolean getShowBatteryAd() {
        return SHOW_BATTERY_AD;
    }

    /**
     * Stored as given with no check, so null or empty values reach getAgentAppKey unchanged.
     */
    public static void setAgentAppKey(String agentAppKey) {
        AGENT_APPKEY = agentAppKey;
    }

    public static String getAgentAppKey() {
        return AGENT_APPKEY;
    }

    public static void setAgentSecret(String agentSecret) {
        AGENT_SECRET = agentSecret;
    }

    public static String getAgentSecret() {
        return AGENT_SECRET;
    }

    /**
     * Replaces only the code set by setAppDefaults and leaves VERSION_NAME as it was.
     */
    public static void setVersionCode(int versionCode) { VERSION_CODE = versionCode; }

    public static int getVersionCode() { return VERSION_CODE; }

    public static void setIgnoreKeyboardState(boolean ignore) {
        IGNORE_KEYBOARD_STATE = ignore;
    }

    public static boolean getIgnoreKeyboardState() {
        return IGNORE_KEYBOARD_STATE;
    }

    public static void setIsFirebaseEnabled(boolean isEnabled) {
        IS_FIREBASE_ENABLED = isEnabled;
    }

    public static boolean getIsFirebaseEnabled() {
        return IS_FIREBASE_ENABLED;
    }

    public static void setCustomSettingActivity(Class<?> customizeSettingClass) {
        mCustomizeSettingClass = customizeSettingClass;
    }

    @Nullable
    public static Class getCustomSettingActivity() {
        return mCustomizeSettingClass;
    }
}
