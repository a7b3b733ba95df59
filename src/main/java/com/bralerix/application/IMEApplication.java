package com.bralerix.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bralerix.receiver.ApkMonitorReceiver;
import com.bralerix.datacollect.sdk.Agent;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.EngineConfigLoader;
import com.ixvonix.lib.GcmRegistrationUtils;
import com.ixvonix.lib.PackageEvents;
import com.ixvonix.lib.PushManager;
import com.ixvonix.lib.PushMsgManager;
import com.ixvonix.lib.ThemeManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.orm.SugarContext;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.List;

/**
 * The application: holds the process-wide context and main-thread handler, and starts at app start
 * what the rest of the code expects to be running.
 */
public class IMEApplication extends Application {
    private static final String PREF_VERSION_CODE = "pref_app_version_code";

    private static IMEApplication instance;
    private static boolean appInForeground;
    private RefWatcher refWatcher;
    private Handler handler;
    private boolean appUpgrade;
    private List<NativeAd> picksAds;

    public static IMEApplication getInstance() {
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        return ((IMEApplication) context.getApplicationContext()).refWatcher;
    }

    /** The picked apps' ads that the trends screen loaded, for the picks screen. */
    public List<NativeAd> getPicksAds() {
        return picksAds;
    }

    public void setPicksAds(List<NativeAd> ads) {
        picksAds = ads;
    }

    public static void setAppInForeground(boolean foreground) {
        appInForeground = foreground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        refWatcher = LeakCanary.install(this);
        SugarContext.init(this);
        appUpgrade = checkAppUpgrade();
        Config.init(this);
        ApkMonitorReceiver.register(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AgentHandlers.init(getMainLooper());
        Agent.init(this);
        EngineConfigLoader.loadEngineConfig(this);
        PushMsgManager.getInstance();
        PushManager.getInstance().markActive();
        PushManager.getInstance().startIfNeeded();
        GcmRegistrationUtils.checkAndUpdate(this);
        PackageEvents.scanPackages();
        ThemeManager.getInstance().rescan();
        // the library's host: the clean window that the Settings row offers is on
        CWConfig.setShowCleanWindow(true);
        CWApp.initApp(this);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * True in the first run after the installed version changed (not on a fresh install).
     */
    public boolean isAppUpgrade() {
        return appUpgrade;
    }

    private boolean checkAppUpgrade() {
        int versionCode;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int saved = prefs.getInt(PREF_VERSION_CODE, -1);
        if (saved != versionCode) {
            prefs.edit().putInt(PREF_VERSION_CODE, versionCode).apply();
        }
        return saved != -1 && saved != versionCode;
    }
}
