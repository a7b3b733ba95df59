/*
 * Reacts to package and connectivity broadcasts. A fresh install posts a task that reports
 * ad_install for a recently clicked ad targeting that package and prunes the clicked-ad cache.
 * Connectivity changes update static network state. On a change to a usable network it notifies
 * AdSdkFacade and, 10 seconds later, re-sends pending events of each enabled type. appContext is
 * simply the last context seen by onReceive and is shared by the static methods, so they depend on
 * at least one broadcast having arrived.
 */
package com.zendanex.adsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixvonix.lib.AdEventReporter2;
import com.ixvonix.lib.AdSdkFacade;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.NativeAdInfo;
import com.ixvonix.lib.NetworkUtils;
import com.zendanex.adsdk.stats.AdSwitches;
import com.zendanex.adsdk.stats.events.EventCounter;
import com.zendanex.adsdk.stats.events.EventSender;
import com.zendanex.adsdk.nativeads.NativeAdCache;

import java.util.HashMap;
import java.util.Map;

public class ADReceiver extends BroadcastReceiver {

    /**
     * Written at the start of every onReceive and read by the static reporting methods; it is null
     * until the first broadcast.
     */
    private static Context appContext;
    /**
     * Set once an available Wi-Fi or mobile network is seen; together with networkState it
     * suppresses repeated work when the same connection type is reported again.
     */
    public static boolean networkReady = false;
    public static long lastRepostTime = 0;
    /**
     * Holds STATE_OFFLINE, STATE_WIFI or STATE_MOBILE, starting at 0, which equals STATE_OFFLINE.
     */
    public static int networkState = 0;
    public static int STATE_OFFLINE = 0;
    public static int STATE_WIFI = 1;
    public static int STATE_MOBILE = 2;

    /**
     * Each event type is checked on its own: a sender is scheduled only when EventCounter reports
     * pending events for that type and AdSwitches enables it. Example: 3 pending ad_click and 0
     * pending ad_show posts one sender, for ad_click only.
     */
    public static void repostFailedAds() {
        if (Logger.isEnabled()) {
            Logger.logDebug("try to repost failed ad data ");
        }
        // All senders get the same 2000 ms delay, so senders posted in one call run at about the
        // same time.
        long during = 2000;
        if (EventCounter.getPendingCount("ad_show") > 0 && AdSwitches.isEnabled(appContext, "ad_show")) {
            EventSender eventSender = new EventSender(appContext, "ad_show");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_show_image") > 0 && AdSwitches.isEnabled(appContext, "ad_show_image")) {
            EventSender eventSender = new EventSender(appContext, "ad_show_image");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_click") > 0 && AdSwitches.isEnabled(appContext, "ad_click")) {
            EventSender eventSender = new EventSender(appContext, "ad_click");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_tracker") > 0 && AdSwitches.isEnabled(appContext, "ad_tracker")) {
            EventSender eventSender = new EventSender(appContext, "ad_tracker");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_getadresource") > 0 && AdSwitches.isEnabled(appContext, "ad_getadresource")) {
            EventSender eventSender = new EventSender(appContext, "ad_getadresource");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_install") > 0 && AdSwitches.isEnabled(appContext, "ad_install")) {
            EventSender eventSender = new EventSender(appContext, "ad_install");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("error") > 0 && AdSwitches.isEnabled(appContext, "error")) {
            EventSender eventSender = new EventSender(appContext, "error");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }

        if (EventCounter.getPendingCount("error_preload") > 0 && AdSwitches.isEnabled(appContext, "error_preload")) {
            EventSender eventSender = new EventSender(appContext, "error_preload");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }

        if (EventCounter.getPendingCount("ad_meta") > 0 && AdSwitches.isEnabled(appContext, "ad_meta")) {
            EventSender eventSender = new EventSender(appContext, "ad_meta");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }

        if (EventCounter.getPendingCount("ad_userinfo") > 0 && AdSwitches.isEnabled(appContext, "ad_userinfo")) {
            EventSender eventSender = new EventSender(appContext, "ad_userinfo");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_load") > 0 && AdSwitches.isEnabled(appContext, "ad_load")) {
            EventSender eventSender = new EventSender(appContext, "ad_load");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_page_enter") > 0 && AdSwitches.isEnabled(appContext, "ad_page_enter")) {
            EventSender eventSender = new EventSender(appContext, "ad_page_enter");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_page_exit") > 0 && AdSwitches.isEnabled(appContext, "ad_page_exit")) {
            EventSender eventSender = new EventSender(appContext, "ad_page_exit");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
        if (EventCounter.getPendingCount("ad_installpkg") > 0 && AdSwitches.isEnabled(appContext, "ad_installpkg")) {
            EventSender eventSender = new EventSender(appContext, "ad_installpkg");
            AgentHandlers.getMainHandler().postDelayed(eventSender, during);
        }
    }

    // 1800秒 30分钟
    private static final long AD_CLICKED_TIME_OUT = 1800000;

    /**
     * Each clicked ad whose click time is within 30 minutes of now is either reported as
     * ad_install, when its target package equals packageName, or kept. The cache is then replaced
     * by the kept entries, so matched and expired ads both leave it. Example: an ad clicked 10
     * minutes before the install is reported and dropped; one clicked 40 minutes before is dropped
     * unreported. The method always returns false.
     */
    public static boolean reportInstalledClickedAds(String packageName) {

        Map<NativeAdInfo, Long> clickedList = NativeAdCache.getClickedAds();

        if (clickedList != null) {
            final Map<NativeAdInfo, Long> toCacheNativeAdMap = new HashMap<>();

            for (Map.Entry<NativeAdInfo, Long> entry : clickedList.entrySet()) {
                NativeAdInfo nativeAd = entry.getKey();
                Long clickTime = entry.getValue();
                // Because of Math.abs, click times up to 30 minutes in the future also count as
                // recent.
                if (Math.abs(clickTime - System.currentTimeMillis()) < AD_CLICKED_TIME_OUT) {

                    if (Logger.isEnabled()) {
                        Logger.logDebug("clickadMap pkg = " + nativeAd.getTargetPackage());
                    }
                    // equals is called on packageName, so a null package name throws
                    // NullPointerException once any unexpired entry exists.
                    if (packageName.equals(nativeAd.getTargetPackage())) {
                        if (Logger.isEnabled()) {
                            Logger.logDebug("install app from plutosdk");
                        }
                        Map<String, String> extra = new HashMap<>();
                        extra.put("ad_source", nativeAd.getSourceKey());
                        AdEventReporter2.postAdEvent(appContext, "ad_install",
                                nativeAd.getPlacement(), nativeAd.getAdId(), "install", extra);
                    } else {

                        // Matched ads are not re-cached, so each click produces at most one
                        // install report.
                        toCacheNativeAdMap.put(nativeAd, clickTime);
                    }
                }
            }

            // This runs even when nothing was kept, which empties the cache; a null list from
            // getClickedAds leaves the cache untouched.
            NativeAdCache.setClickedAds(toCacheNativeAdMap);
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first so that tasks posted below and the static helpers use this context.
        appContext = context;
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

            Uri uri = intent.getData();
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name; a broadcast without data would throw here.
            String pkgName = uri.getSchemeSpecificPart();
            // A task is built for every package action, but it is posted only when install ends up
            // true.
            PackageEventTask task = new PackageEventTask(this, pkgName);

            boolean install = false;
            // ADDED counts as a fresh install only when EXTRA_REPLACING is false, because an
            // update also sends ADDED with it set to true.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                install = !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // REPLACED counts only when EXTRA_REPLACING is true. CHANGED and REMOVED leave
                // install false.
                install = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // removals are not treated as installs
            }

            if (install) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("install app name=" + pkgName);
                }
                // Deferred to the handler from AgentHandlers, so reporting runs after onReceive
                // returns.
                AgentHandlers.getMainHandler().post(task);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            // 检查网络是否是可用
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            boolean isWifi = NetworkUtils.isWifi(context);
            boolean isMobile = NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;

            // True when the current connection type matches the recorded networkState, that is,
            // the same type reported again. Example: recorded WIFI with another Wi-Fi broadcast
            // gives true; a switch from WIFI to mobile gives false.
            boolean doubleTryLoad = false;
            if (isWifi && !isMobile && networkState == STATE_WIFI) {
                doubleTryLoad = true;
            } else if (isMobile && networkState == STATE_MOBILE) {
                doubleTryLoad = true;
            }

            if (netInfo != null && netInfo.isAvailable()) {
                // 重置ready标志
                if (!networkReady || !doubleTryLoad) {
                    // A network that is available but neither Wi-Fi nor mobile leaves networkReady
                    // false, yet the else branch below still records STATE_WIFI.
                    networkReady = (isWifi || isMobile);
                    if (isMobile) {
                        networkState = STATE_MOBILE;
                    } else {
                        networkState = STATE_WIFI;
                    }

                    // With this switch set, the state above is updated but no facade call or
                    // repost happens.
                    if (AdSwitches.skipNetworkReadyTasks) {
                    } else {
                        AdSdkFacade.onNetworkAvailable(appContext);

                        NetworkChangeTask task = new NetworkChangeTask(this);
                        // The repost starts 10 s later, and each sender waits another 2 s, so
                        // events go out about 12 s after the broadcast.
                        AgentHandlers.getMainHandler().postDelayed(task, 10 * 1000);
                    }
                }
            } else {
                // networkReady is not cleared here. Because the state becomes offline, the next
                // available network will not match it, doubleTryLoad stays false, and the ready
                // work runs again.
                networkState = STATE_OFFLINE;
                if (Logger.isEnabled()) {
                    Logger.logDebug("network is not avaliable.");
                }
            }
        }
    }

    /**
     * An app was installed: the ad clicked for it lately gets its install reported.
     */
    private static class PackageEventTask implements Runnable {
        private final ADReceiver receiver;
        private final String packageName;

        PackageEventTask(ADReceiver receiver, String packageName) {
            this.receiver = receiver;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            // The boolean result is ignored.
            reportInstalledClickedAds(packageName);
        }
    }

    /**
     * The network is back: the ad logs kept while it was down are sent again.
     */
    private static class NetworkChangeTask implements Runnable {
        private final ADReceiver receiver;

        NetworkChangeTask(ADReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void run() {
            // EventCounter is initialized with the shared context before repostFailedAds reads its
            // pending counts.
            EventCounter.init(appContext);
            repostFailedAds();
        }
    }
}
