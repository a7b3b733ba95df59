package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.zendanex.adsdk.nativeads.NativeInterstitialAdActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A singleton obtained through getInstance. The no-arg constructor leaves context, cachedAds and
 * adHandlers null until initialize is called.
 */
public class NativeAdManager implements NativeAdApi {
    private static final int DEFAULT_AD_COUNT = 1;

    private String requestUrl;
    private Context context;
    private NativeAdLoader currentRequest = null;
    private List<NativeAdInfo> cachedAds = null;
    private static NativeAdManager instance = null;
    /**
     * One click handler per ad instance, created on first use by getAdHandler.
     */
    Map<NativeAdInfo, AdClickHandler> adHandlers;
    private final Map<NativeAdInfo, View> adViews = new HashMap<>();
    private final Map<NativeAdInfo, List<View>> adClickables = new HashMap<>();
    /**
     * Each syncUpdateAdList submits one task here, so several requests can run at the same time.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The ad that most recently received a fresh handler. Its handler's load is cancelled when
     * another ad asks for a handler.
     */
    private NativeAdInfo lastAd = null;
    private long lastRequestTime = 0l;
    private long lastSyncTime = 0l;
    private NativeAdInfo lastShownAd = null;
    private Bitmap interstitialImage;
    private Bitmap interstitialBanner;

    /**
     * Asking for any other ad cancels lastAd's pending load. lastAd moves only when a new handler
     * is created, so returning to an ad that already has a handler still cancels lastAd but leaves
     * lastAd unchanged.
     */
    synchronized AdClickHandler getAdHandler(NativeAdInfo ad) {
        if (this.lastAd != null && this.lastAd != ad) {
            AdClickHandler handler = adHandlers.get(this.lastAd);
            if (handler != null) {
                handler.cancelLoad("cancel last ad in back");
            }
        }
        AdClickHandler handler = null;
        if (adHandlers.get(ad) != null) {
            handler = adHandlers.get(ad);
        } else {
            this.lastAd = ad;
            handler = new AdClickHandler();
            adHandlers.put(ad, handler);
        }
        return handler;
    }

    Map<NativeAdInfo, AdClickHandler> getAdHandlers() {
        return adHandlers;
    }

    void setAdHandlers(Map<NativeAdInfo, AdClickHandler> adHandlers) {
        this.adHandlers = adHandlers;
    }

    List<NativeAdInfo> getCachedAds() {
        return cachedAds;
    }

    public NativeAdManager() {
    }

    public NativeAdManager(Context context) {
        initialize(context);
    }

    /**
     * context is used only on the first call; later calls return the existing instance.
     */
    public static synchronized NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager(context);
        }
        return instance;
    }

    public static synchronized NativeAdManager getInstanceOrNull() {
        if (instance == null) {
            return null;
        } else {
            return instance;
        }
    }

    void initialize(Context context) {
        if (Logger.isEnabled()) {
            Logger.logDebug("NativeAdManager init");
        }

        this.context = context;
        requestUrl = "http://api.adserver.example/api/getADResource";
        // The debug flag switches requests to the staging endpoint.
        if (AdConstants.debugEnabled) {
            requestUrl = "http://staging.adserver.example/api/getADResource";
        }
        cachedAds = new LinkedList<>();
        adHandlers = new HashMap<>();
    }

    public void loadBannerAd(final RequestFactory.Builder request, final AdCallbacks.AdLoadListener listener) {
        // The network check comes first and fails with 1005 before any default is filled in.
        if(!DeviceInfo.isNetworkAvailable(this.context)){
            AdCallbackNotifier.notifyAdFailed(listener,"network is not available",1005);
            return;
        }
        // Defaults are written into the caller's builder, so they stay for later requests made
        // with it.
        if (TextUtils.isEmpty(request.getDescription())) {
            request.setDescription("1200x628");
        }
        if (TextUtils.isEmpty(request.getTrackUrl())) {
            request.setTrackUrl("w100");
        }
        if (TextUtils.isEmpty(request.getPlacementId())) {
            AdCallbackNotifier.notifyAdFailed(listener, "oid is null or empty", 1004);
            return;
        }
        syncUpdateAdList(request, new AdCallbacks.AdRequestListener() {
            @Override
            public void onRequestSucceeded(String s, List<NativeAdInfo> list) {
                lastRequestTime = System.currentTimeMillis();
                if (list.size() == 0) {
                    AdCallbackNotifier.notifyAdFailed(listener, "ad is null", 1022);
                    return;
                }
                // The cache is updated even when the creative check below fails.
                updateCachedAds(list);
                final NativeAdInfo shownAd = list.get(0);
                lastShownAd = shownAd;
                // getImageUrls must be non-null here. The cover key is the request description,
                // which is "1200x628" by default.
                final String coverUrl = lastShownAd.getImageUrls().get(request.getDescription());
                final String iconUrl = lastShownAd.getImageUrl();
                if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(iconUrl)) {
                    AdCallbackNotifier.notifyAdFailed(listener, "creative image is null", 1016);
                    return;
                }

                // Bitmaps are loaded on the back handler. The listener is notified from that
                // handler, and only then is the show reported.
                AgentHandlers.getBackHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                interstitialImage = DeviceInfo.loadBitmap(coverUrl);
                                interstitialBanner = DeviceInfo.loadBitmap(iconUrl);
                                shownAd.setCacheType("SHOW_CACHE");
                                NativeAdInfo ad = shownAd;
                                AdCallbackNotifier.notifyAdLoaded(listener, ad);
                                prepareAd(ad);
                            }
                        });

            }

            @Override
            public void onRequestFailed(String errorMessage, int errorCode) {
                AdCallbackNotifier.notifyAdFailed(listener, errorMessage, errorCode);
            }
        }, DEFAULT_AD_COUNT, false);
    }

    public void showInterstitialAd(NativeAdInfo ad, AdCallbacks.AdOpenListener listener) {
        // With no cover bitmap loaded, the ad is reported as opened without showing an
        // interstitial.
        if (this.interstitialImage == null) {
            AdCallbackNotifier.notifyOpenSuccess(ad, listener);
            return;
        }
        AdImageCache.clear();
        AdImageCache.coverBitmap = interstitialImage;
        // The fields are nulled after the hand-off so release() does not recycle bitmaps that the
        // interstitial activity now holds.
        interstitialImage = null;
        AdImageCache.iconBitmap = interstitialBanner;
        interstitialBanner = null;
        AdImageCache.cachedDesc = ad.getTargetPackage();
        AdImageCache.cachedTitle = ad.getActionText();
        AdImageCache.cachedSubtitle = ad.getAdGroupId();
        Intent intent = new Intent(context, NativeInterstitialAdActivity.class);
        // Required because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Logger.isEnabled()) {
            Logger.logDebug("NaitveAdManager.showInterstitalAd(): going to start new activity");
        }
        ad.getReportParams().put("network", DeviceInfo.getNetworkType(context));
        AdEventReporter2.postAdEvent(context, "ad_show", ad.getPlacement(), ad.getAdId(), "show", ad.getReportParams());
        context.startActivity(intent);
    }

    public void showCachedAd(AdCallbacks.AdOpenListener listener) {
        if (this.lastShownAd != null) {
            setPreloadListener(lastShownAd, listener);
            // Cleared so the cached ad is opened at most once.
            lastShownAd = null;
        }
    }

    public void release() {
        if (this.lastShownAd != null) {
            lastShownAd = null;
        }
        // Only recycles bitmaps that have not yet been handed to an interstitial.
        if (interstitialImage != null && !interstitialImage.isRecycled()) {
            interstitialImage.recycle();
        }
        interstitialImage = null;
        if (interstitialBanner != null && !interstitialBanner.isRecycled()) {
            interstitialBanner.recycle();
        }
        interstitialBanner = null;
    }

    @Override
    public void loadNativeAd(RequestFactory.Builder request, AdCallbacks.AdLoadListener listener) {
        if (Logger.isEnabled()) {
            Logger.logDebug("load ad package name " + request.getIconUrl());
        }
        // Only null is rejected here, while loadBannerAd also rejects an empty placement.
        if (null == request.getPlacementId()) {
            AdCallbackNotifier.notifyAdFailed(listener, "oid is null", 1004);
        }else if(RemoteConfig.getAdCachedSwitch()==1){
            // When the cached switch is 1, loading goes through AdCache and the cache interval
            // below is not used.
            AdCache.loadAd(context, request, listener);
        } else {
            syncUpdateAdList(request, new AdCallbacks.AdRequestListener() {
                public void onRequestSucceeded(String httpResponse, List<NativeAdInfo> ads) {
                    if (Logger.isEnabled())
                        Logger.logDebug("NativeAdManager::requestAd onSuccess：" + httpResponse);
                    lastRequestTime = System.currentTimeMillis();
                    updateCachedAds(ads);
                    if (ads.size() > 0) {
                        AdCallbackNotifier.notifyAdLoaded(listener, ads.get(0));
                    } else
                        AdCallbackNotifier.notifyAdFailed(listener, "ad list is empty", 1001);
                }

                public void onRequestFailed(String msg, int errorCode) {
                    if (Logger.isEnabled()) {
                        Logger.logDebug("NativeAdManager::requestAd onFailure:msg:" + msg + " errorCode:" + errorCode);
                    }
                    AdCallbackNotifier.notifyAdFailed(listener, msg, errorCode);
                }
            }, 1, false);
        }
    }

    @Override
    public void loadAd(final RequestFactory.Builder request, final AdCallbacks.AdListListener listener) {
        String oid = request.getPlacementId();
        int length = request.getAdCount();
        if (oid == null) {
            AdCallbackNotifier.notifyListFailed(listener, "oid is null", 1004);
        } else {
            if (Logger.isEnabled()) {
                Logger.logDebug("loadAdList length is " + length);
            }

            String trackUrl = request.getDeeplink();
            // A request with a keyword is posted from the keyword handler, except for the home
            // page placement. Those and requests without a keyword are submitted directly.
            if (!TextUtils.isEmpty(trackUrl) && !"lt_kw_home_page".equals(request.getPlacementId())) {
                AgentHandlers.getKeywordHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadPreloadAdList(request, listener, request.getAdCount());
                    }
                });
            } else {
                loadPreloadAdList(request, listener, request.getAdCount());
            }
        }
    }

    private void loadPreloadAdList(final RequestFactory.Builder request, final AdCallbacks.AdListListener listener, int size) {
        syncUpdateAdList(request, new AdCallbacks.AdRequestListener() {
            @Override
            public void onRequestSucceeded(String s, List<NativeAdInfo> list) {
                if (Logger.isEnabled())
                    Logger.logDebug("NativeAdManager::requestAd onSuccess：" + s);
                lastRequestTime = System.currentTimeMillis();
                for(NativeAdInfo ad : list){
                    ad.setCacheType("PRELOAD_CACHE");
                }
                if(Logger.isEnabled()){
                    for(NativeAdInfo ad : list){
                        Logger.logDebug("ad list installs > "+ad.getDownloadUrl()+", rate > "+ad.getRate());
                    }
                }
                updateCachedAds(list);
                AdCallbackNotifier.notifyListLoaded(listener, list);
            }

            @Override
            public void onRequestFailed(String s, int i) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("NativeAdManager::requestAd onFailure:" + s+" error code:"+i);
                }
                AdCallbackNotifier.notifyListFailed(listener, s, i);
            }
        }, size, true);
    }

    /**
     * The lock covers only lastSyncTime and the submit; the task runs on the executor outside it.
     * reportPreloadTrace picks which cache interval applies and is passed on to the request. List
     * loads pass true.
     */
    public synchronized void syncUpdateAdList(final RequestFactory.Builder request, final AdCallbacks.AdRequestListener listener,final int size, final boolean reportPreloadTrace) {
        if (Logger.isEnabled()) {
            Logger.logDebug("NativeAdManager::syncUpdateAdList start");
            Logger.logDebug("adRequestSetting.getPkgname() >> "+request.getIconUrl());
        }
        // Taken when the task is submitted. It serves both as the sync key and as the start time
        // passed to sendRequest2.
        final long current = System.currentTimeMillis();
        Runnable task = new Runnable() {
            public void run() {
                if(!DeviceInfo.isNetworkAvailable(context)){
                    listener.onRequestFailed("network is not available",1005);
                    return;
                }
                // abs keeps the value positive if the clock moved back. For example, a
                // lastRequestTime of 10000 and a current time of 4000 give 6000.
                long elapsedTime = Math.abs(System.currentTimeMillis() - lastRequestTime);
                if (elapsedTime < RemoteConfig.getAdCacheInterval(reportPreloadTrace)) {
                    // A copy is made so that a later updateCachedAds clearing the cache does not
                    // change the list the listener received.
                    List<NativeAdInfo> adList = new LinkedList<NativeAdInfo>();
                    synchronized (cachedAds) {
                        for (NativeAdInfo ad : cachedAds) {
                            adList.add(ad);
                        }
                    }
                    // Within the interval an empty cache fails with 1021 instead of making a new
                    // request.
                    if (adList.size() <= 0) {
                        listener.onRequestFailed("request interval too short", 1021);
                    } else {
                        listener.onRequestSucceeded("request interval too short,use cache", adList);
                    }
                    return;
                }

                ApiRequest apiRequest = buildAdRequest(context, request, size);
                // Set only while sendRequest2 runs, then reset to null.
                NativeAdLoader loader = new NativeAdLoader(context, listener, request.getPlacementId());
                currentRequest = loader;
                if (Logger.isEnabled()) {
                    Logger.logDebug("NativeAdManager::updateAdDataList() sendRequest");
                }
                loader.sendRequest2(apiRequest,reportPreloadTrace, current, request.isReportable());
                currentRequest = null;
            }
        };
        // The first call has lastSyncTime 0 and marks nothing.
        if (lastSyncTime != 0) {
            NativeAdAgent.getRequestStatus().put(lastSyncTime, true);
        }
        lastSyncTime = current;
        executor.submit(task);
    }

    ApiRequest buildAdRequest(Context context,RequestFactory.Builder request, int size) {
        if(Logger.isEnabled())
            Logger.logDebug("adRequestSetting.getPkgname() >> "+request.getIconUrl());
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setCategory(request.getTitle());
        apiRequest.setAppVersion(DeviceInfo.getAppVersion(context));
        apiRequest.setAppKey(DeviceInfo.getAppKey(context));
        apiRequest.setDuid(DeviceInfo.getDuid(context));
        apiRequest.setRom(Build.VERSION.RELEASE);
        apiRequest.setLang(DeviceInfo.getLanguage(context));
        apiRequest.setAndroidId(DeviceInfo.getAndroidId(context));
        apiRequest.setCountry(DeviceInfo.getCountry(context));
        apiRequest.setNetOp(DeviceInfo.getNetOperator(context));
        apiRequest.setOperatorName(DeviceInfo.getOperatorName(context));
        apiRequest.setModel(DeviceInfo.getModel());
        apiRequest.setResolution(AppInfoUtils.getScreenSize(context));
        if (!TextUtils.isEmpty(DeviceInfo.getGoogleAdId(context))) {
            apiRequest.setGaid(DeviceInfo.getGoogleAdId(context));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getNetworkType(context))) {
            apiRequest.setNetwork(DeviceInfo.getNetworkType(context));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getManufacturer())) {
            apiRequest.setManufacturer(DeviceInfo.getManufacturer());
        }

        apiRequest.setStart(AdRequestConfig.startIndex);
        // The limit is start plus size minus one. For example, a start of 0 and a size of 3 give
        // 2.
        apiRequest.setLimit(AdRequestConfig.startIndex + size - 1);
        apiRequest.setBaseUrl(requestUrl);
        apiRequest.setSize(request.getDescription());
        if (!TextUtils.isEmpty(request.getTrackUrl())) {
            apiRequest.setIconSize(request.getTrackUrl());
        }
        if (request.getExtras() != null) {
            apiRequest.setExtraParams(request.getExtras());
        }
        if (!TextUtils.isEmpty(request.getDeeplink())) {
            apiRequest.setKeyword(request.getDeeplink());
        }
        if (!TextUtils.isEmpty(request.getImpressionUrl())) {
            apiRequest.setKeywordList(request.getImpressionUrl());
        }
        if (!TextUtils.isEmpty(request.getClickUrl())) {
            apiRequest.setGroupName(request.getClickUrl());
        }
        if(!TextUtils.isEmpty(request.getFallbackUrl())){
            apiRequest.setGroupSort(request.getFallbackUrl());
        }
        apiRequest.setPkgName(request.getIconUrl());
        apiRequest.setObjId(request.getPlacementId());
        if (Logger.isEnabled())
            Logger.logDebug("NativeAdManager::getRequest() setVs");
        // Vs is computed from the JSON built at this point, so every field must be set above this
        // line to be covered.
        apiRequest.setVs(DeviceInfo.computeVs(context, apiRequest.buildRequestJson(), apiRequest.getStart(), apiRequest.getLimit()));
        if (Logger.isEnabled())
            Logger.logDebug("NativeAdManager::getRequest() setVs done");
        return apiRequest;
    }

    @Override
    public void onAdClicked(NativeAdInfo ad) {
        // Cancels this ad's pending load, and lastAd's load too if it is a different ad.
        AdClickHandler currentHandler = getAdHandler(ad);
        currentHandler.cancelLoad("cancel task from app");
    }

    @Override
    public void prepareAd(NativeAdInfo ad) {
        // Runs on every bind, so rebinding the same ad tracks and reports ad_show again.
        AdClickHandler handler = getAdHandler(ad);
        handler.trackImpression(context, ad);
        ad.getReportParams().put("network", DeviceInfo.getNetworkType(context));
        AdEventReporter2.postAdEvent(context, "ad_show", ad.getPlacement(), ad.getAdId(), "show", ad.getReportParams());
    }


    @Override
    public void recordImpression(NativeAdInfo adData) {
        AdClickHandler handler = getAdHandler(adData);
        handler.reportImageShown(context,adData);
    }

    @Override
    public void setPreloadListener(NativeAdInfo ad, AdCallbacks.AdOpenListener listener) {
        AdClickHandler handler = getAdHandler(ad);
        handler.openAd(context, ad, listener);
    }

    @Override
    public void bindView(final NativeAdInfo adInfo, final View view, final AdCallbacks.AdClickListener listener) {
        if (adInfo != null && view != null) {
            prepareAd(adInfo);
            // The view is kept so releaseAd and destroyAd can clear its click listener.
            adViews.put(adInfo, view);
            AgentHandlers.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AdCallbackNotifier.postTextFirst(listener, "nimbus ad clicked > " + adInfo.getTargetPackage());
                            AdClickHandler handler = getAdHandler(adInfo);
                            handler.openAd(context, adInfo, new AdCallbacks.AdOpenListener() {
                                @Override
                                public void onOpenSuccess(String s) {
                                    AdCallbackNotifier.postTextSecond(listener, "nimbus ad opened > " + adInfo.getTargetPackage());
                                }

                                @Override
                                public void onOpenFailure(String s) {
                                }
                            });
                        }
                    });
                }
            });


        }

    }

    /*
     * bind view with clickable sub-views
     *  viewgroup：广告最终要填充的view
     *  adInfo：广告item数据源
     *  clickables：广告相关view，这些view的click都会触发跳转行为
     *
     */
    @Override
    public void bindViewWithClickables(final NativeAdInfo adInfo, final View viewgroup, final AdCallbacks.AdClickListener listener, final List<View> clickables) {
        if (adInfo != null && viewgroup != null) {
            prepareAd(adInfo);
            adViews.put(adInfo, viewgroup);
            adClickables.put(adInfo, clickables);
            AgentHandlers.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        public void onClick(View view) {
                            AdCallbackNotifier.postTextFirst(listener, "nimbus ad clicked > " + adInfo.getTargetPackage());
                            AdClickHandler handler = getAdHandler(adInfo);
                            handler.openAd(context, adInfo, new AdCallbacks.AdOpenListener() {
                                @Override
                                public void onOpenSuccess(String s) {
                                    AdCallbackNotifier.postTextSecond(listener, "nimbus ad opened > " + adInfo.getTargetPackage());
                                }

                                @Override
                                public void onOpenFailure(String s) {
                                }
                            });
                        }
                    };

                    // Only these views receive the click listener. The stored viewgroup does not.
                    for (View v : clickables) {
                        v.setOnClickListener(clickListener);
                    }

                }
            });

        }

    }

    @Override
    public void releaseAd(NativeAdInfo adInfo) {
        // An unknown or already released ad returns quietly.
        if (adInfo == null || adViews == null || adViews.get(adInfo) == null)
            return;
        adViews.get(adInfo).setOnClickListener(null);
        clearClickables(adInfo);
        adViews.remove(adInfo);
    }

    private void clearClickables(NativeAdInfo adInfo) {
        List<View> views = adClickables.remove(adInfo);
        if (views != null) {
            for (View v : views) {
                v.setOnClickListener(null);
            }
        }
    }

    @Override
    public void destroyAd(NativeAdInfo adInfo) {
        // Same steps as releaseAd.
        if (adInfo == null || adViews == null || adViews.get(adInfo) == null)
            return;
        adViews.get(adInfo).setOnClickListener(null);
        clearClickables(adInfo);
        adViews.remove(adInfo);
    }

    void updateCachedAds(List<NativeAdInfo> ads){
        // A null list leaves the cache unchanged, while an empty list empties it.
        if(ads!=null){
            synchronized (cachedAds) {
                cachedAds.clear();
                for(NativeAdInfo ad:ads){
                    cachedAds.add(ad);
                }
            }
        }
    }
}
