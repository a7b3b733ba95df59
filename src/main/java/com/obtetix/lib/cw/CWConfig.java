/*
 * Static settings for the clean-window library that the host app fills at startup and library code
 * reads back through getters. They cover app identity, which ad pages show, AdMob unit ids for
 * each page, and behavior flags. Fields are plain statics with no locking, so the last write wins.
 * The combined clean-window setters copy one value into both the insufficient-memory and the
 * uninstall-app field. getShowCleanWindow adds a remote-config check.
 */
package com.obtetix.lib.cw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.cw.manager.CWFirebaseRemoteConfigManager;
import com.obtetix.lib.cw.report.Tracker;

public class CWConfig {
    public static final String DEBUG_TAG = "clean_window_lib";

    /**
     * These defaults hold until setProductName, setAppDefaults, setVersionCode or setAppIconRes
     * replace them.
     */
    private static String PRODUCT_NAME = "Unspecified";
    private static int ICON = 0;
    private static String APPLICATION_ID = "com.obtetix.lib.cw";
    private static int VERSION_CODE = 5;
    private static String VERSION_NAME = "1.1.5";

    /**
     * Every ad page starts off, so the host must turn each on.
     */
    private static boolean SHOW_BATTERY_AD = false;
    private static boolean SHOW_INSUFFICIENT_MEM_AD = false;
    private static boolean SHOW_UNINSTALL_APP_AD = false;
    private static boolean SHOW_BOOST_COMPLETE_AD = false;

    /**
     * Only stored and returned here.
     */
    private static boolean APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = false;

    /**
     * Null until setAgentAppKey or setAgentSecret is called.
     */
    @Nullable
    private static String AGENT_APPKEY = null;
    @Nullable
    private static String AGENT_SECRET = null;

    /**
     * Every unit id starts null, and the getters hand back null until the matching setter has run.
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

    private static String ADMOB_BOOST_COMPLETE_AD_ID = null;
    @Nullable
    private static MADAdLoaderCallback BOOST_COMPLETE_AD_CALLBACK = null;

    public enum CWGuideWindowBoostCompleteStyle {
        NORMAL,
        THUMB_UP,
    }

    @NonNull
    private static CWGuideWindowBoostCompleteStyle CW_BOOST_COMPLETE_STYLE =
            CWGuideWindowBoostCompleteStyle.NORMAL;

    private static boolean USE_LAUNCHER_STYLE = false;
    /**
     * Unlike the other flags, this one starts true.
     */
    private static boolean SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW = true;
    private static boolean IS_DEBUG = false;
    private static boolean IGNORE_KEYBOARD_STATE = false;
    private static boolean IS_FIREBASE_ENABLED = false;

    /**
     * Raw Class; null means no custom settings activity.
     */
    private static Class mCustomizeSettingClass = null;

    public static void setUseLauncherStyle(final boolean use) {
        USE_LAUNCHER_STYLE = use;
    }

    public static boolean getUseLauncherStyle() {
        return USE_LAUNCHER_STYLE;
    }

    /**
     * Whether the CW Guide Window Boost Click uses the default flow, default flag is true
     */
    public static void setCWGuideWindowUseDefaultFlow(final boolean setIntentToUse) {
        SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW = setIntentToUse;
    }

    public static boolean getCWGuideWindowUseDefaultFlow() {
        return SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW;
    }

    public static void setCWGuideWindowBoostCompleteStyle(
            final CWGuideWindowBoostCompleteStyle style) {
        CW_BOOST_COMPLETE_STYLE = style;
    }

    public static CWGuideWindowBoostCompleteStyle getCWGuideWindowBoostCompleteStyle() {
        return CW_BOOST_COMPLETE_STYLE;
    }

    public static void setProductName(final String productName) {
        PRODUCT_NAME = productName;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    public static void setAppDefaults(final String applicationId, final int appVersionCode,
                                      final String appVersionName) {
        // All three are replaced together, and setVersionCode can later change the code alone.
        APPLICATION_ID = applicationId;
        VERSION_CODE = appVersionCode;
        VERSION_NAME = appVersionName;
    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * 0 until setAppIconRes is called.
     */
    public static int getAppIconRes() {
        return ICON;
    }

    public static void setAppIconRes(final int iconRid) {
        ICON = iconRid;
    }

    /**
     * 设置显示清理窗口
     */
    public static void setShowCleanWindow(final boolean showCleanWindow) {
        // Both page flags get the same value; there is no separate clean-window flag.
        setShowInsufficientMemAd(showCleanWindow);
        setShowUninstallAppAd(showCleanWindow);
    }

    public static boolean getShowCleanWindow(final @NonNull Context context,
                                             final boolean stopHere) {
        // True only when both page flags are true and, if stopHere is true, remote config is not
        // forcing the window off. Example: both flags true and remote force-disable on give false
        // with stopHere true and true with stopHere false, since false skips the lookup and leaves
        // context unused. Turning on only one page flag gives false either way.
        boolean show = true;
        if (stopHere) {
            CWFirebaseRemoteConfigManager manager =
                    CWFirebaseRemoteConfigManager.getInstance(context);
            show = !manager.getCleanWindowIsForceDisable();
        }
        return show && getShowInsufficientMemAd() && getShowUninstallAppAd();
    }

    /**
     * 设置显示清理窗口内存不足页面
     */
    public static void setShowInsufficientMemAd(final boolean show) {
        SHOW_INSUFFICIENT_MEM_AD = show;
    }

    public static boolean getShowInsufficientMemAd() {
        return SHOW_INSUFFICIENT_MEM_AD;
    }

    /**
     * 设置显示清理窗口卸载app页面
     */
    public static void setShowUninstallAppAd(final boolean show) {
        SHOW_UNINSTALL_APP_AD = show;
    }


    public static boolean getShowUninstallAppAd() {
        return SHOW_UNINSTALL_APP_AD;
    }

    public static void setShowBoostCompleteAd(final boolean show) {
        // Not part of the getShowCleanWindow result.
        SHOW_BOOST_COMPLETE_AD = show;
    }


    public static boolean getShowBoostCompleteAd() {
        return SHOW_BOOST_COMPLETE_AD;
    }


    /**
     * 设置显示内存不足清空窗口是否用最大次数应用
     */
    public static void setApplyShowInsufficientMemAdMaxShowCount(final boolean apply) {
        APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = apply;
    }


    public static boolean getApplyShowInsufficientMemAdMaxShowCount() {
        return APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
    }

    /**
     * Set Is Debug Log Mode
     */
    public static void setIsDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }


    /**
     * Get Is Debug Log Mode
     */
    public static boolean getIsDebug() {
        return IS_DEBUG;
    }

    /**
     * Both page ad ids get the same value, and null clears both. Calling a per-page setter later
     * gives that page its own id.
     */
    public static void setCleanWindowAdId(final @Nullable String cleanWindowAdAdmobId) {
        setInsufficientMemAdId(cleanWindowAdAdmobId);
        setUninstallAppAdId(cleanWindowAdAdmobId);
    }

    public static void setCleanWindowFinishAdId(
            final @Nullable String cleanWindowFinishAdAdmobId) {
        // Same fan-out for the finish-page unit ids.
        setInsufficientMemFinishAdId(cleanWindowFinishAdAdmobId);
        setUninstallAppFinishAdId(cleanWindowFinishAdAdmobId);
    }

    public static void setCleanWindowNativeAdId(
            final @Nullable String cleanWindowNativeAdAdmobId) {
        // Same fan-out for the native unit ids.
        setInsufficientMemNativeAdId(cleanWindowNativeAdAdmobId);
        setUninstallAppNativeAdId(cleanWindowNativeAdAdmobId);
    }

    /**
     * 清理窗口内存不足页面广告AD ID
     */
    public static void setInsufficientMemAdId(final @Nullable String adId) {
        ADMOB_INSUFFICIENT_MEM_AD_ID = adId;
    }

    public static String getInsufficientMemAdId() {
        return ADMOB_INSUFFICIENT_MEM_AD_ID;
    }

    /**
     * 清理窗口内存不足页面Native广告AD ID
     */
    public static void setInsufficientMemNativeAdId(final @Nullable String adId) {
        ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = adId;
    }

    public static String getInsufficientMemNativeAdId() {
        return ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;
    }

    public static void setInsufficientMemFinishAdId(final @Nullable String adId) {
        ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = adId;
    }

    public static String getInsufficientMemFinishAdId() {
        return ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
    }

    /**
     * 清理窗口卸载app页面广告AD ID
     */
    public static void setUninstallAppAdId(final @Nullable String adId) {
        ADMOB_UNINSTALL_APP_AD_ID = adId;
    }

    public static String getUninstallAppAdId() {
        return ADMOB_UNINSTALL_APP_AD_ID;
    }

    /**
     * 清理窗口卸载app页面Native广告AD ID
     */
    public static void setUninstallAppNativeAdId(final @Nullable String adId) {
        ADMOB_UNINSTALL_APP_NATIVE_AD_ID = adId;
    }

    public static String getUninstallAppNativeAdId() {
        return ADMOB_UNINSTALL_APP_NATIVE_AD_ID;
    }

    public static void setUninstallAppFinishAdId(final @Nullable String adId) {
        ADMOB_UNINSTALL_APP_FINISH_AD_ID = adId;
    }

    public static String getUninstallAppFinishAdId() {
        return ADMOB_UNINSTALL_APP_FINISH_AD_ID;
    }

    /**
     * 清理窗口完成加速页面广告AD ID
     */
    public static void setBoostCompleteAdId(final String adId) {
        // Also clears any callback set earlier.
        setBoostCompleteAdId(adId, null);
    }

    public static void setBoostCompleteAdId(final String adId,
                                            final @Nullable MADAdLoaderCallback adCallback) {
        // Both fields are replaced together, so the callback always matches the id set with it.
        ADMOB_BOOST_COMPLETE_AD_ID = adId;
        BOOST_COMPLETE_AD_CALLBACK = adCallback;
    }

    @Nullable
    public static MADAdLoaderCallback getBoostCompleteAdCallback() {
        return BOOST_COMPLETE_AD_CALLBACK;
    }

    public static String getAdmobBoostCompleteAdId() {
        return ADMOB_BOOST_COMPLETE_AD_ID;
    }

    /**
     * 设置显示电池页
     */
    public static void setShowBatteryAd(final boolean showBattery) {
        SHOW_BATTERY_AD = showBattery;
    }

    public static boolean getShowBatteryAd() {
        return SHOW_BATTERY_AD;
    }

    public static void setAgentAppKey(final String appKey) {
        AGENT_APPKEY = appKey;
    }

    public static String getAgentAppKey() {
        return AGENT_APPKEY;
    }

    public static void setAgentSecret(final String agentSecret) {
        // Stored as given, with no checks, and getAgentSecret returns it as is.
        AGENT_SECRET = agentSecret;
    }

    public static String getAgentSecret() {
        return AGENT_SECRET;
    }


    public static void setVersionCode(final int versionCode) {
        // Changes only the code, so the version name from setAppDefaults stays as it was.
        VERSION_CODE = versionCode;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }


    public static void setIgnoreKeyboardState(final boolean ignore) {
        // Only stored and returned here.
        IGNORE_KEYBOARD_STATE = ignore;
    }

    public static boolean getIgnoreKeyboardState() {
        return IGNORE_KEYBOARD_STATE;
    }

    public static void setIsFirebaseEnabled(final boolean enable) {
        // Only stored and returned here; getShowCleanWindow does not read it.
        IS_FIREBASE_ENABLED = enable;
    }

    public static boolean getIsFirebaseEnabled() {
        return IS_FIREBASE_ENABLED;
    }

    public static void setCustomSettingActivity(final Class<?> customizeSettingClass) {
        // The class is kept as given, and the getter returns it as a raw Class.
        mCustomizeSettingClass = customizeSettingClass;
    }

    @Nullable
    public static Class getCustomSettingActivity() {
        return mCustomizeSettingClass;
    }

    public static void setTracker(final Tracker.TrackerHook hook) {
        // Nothing is stored here. The hook goes straight to the Tracker singleton's enableReport,
        // so it applies at once and a later call passes the new hook.
        Tracker.getInstance().enableReport(hook);
    }

}
