/*
 * Singleton that loads, caches, shows and tracks AdMob ads, keyed by AdUnit ordinals. For
 * interstitials, init() maps ordinals to string-resource names, and loadAdmobInterstitialAd finds
 * or creates a CWAd in mAdMap and loads an InterstitialAd into it. showInterstitialAd shows that
 * ad, tracks an impression and at once starts loading the next. For native ads,
 * loadSingleRefAdmobNativeAd keeps at most one AdLoader per ordinal in mNativeAdMap under
 * NATIVE_AD_MAP_LOCK, which hasCachedNativeAd, consumeCachedNativeAd and showNativeAdForResult
 * then read. Loads start only when the device is online.
 */
package com.obtetix.lib.cw.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.ixvonix.lib.AdSdkFacade;
import com.ixvonix.lib.NetworkUtils;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.ativities.CWAdmobInterstitialActivity;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.listeners.CWAdListener;
import com.obtetix.lib.cw.listeners.CWSimpleAdListener;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.cw.utils.CWAd;
import com.obtetix.lib.cw.utils.CWAdmobNativeAdLoader;
import com.obtetix.lib.cw.utils.CWDeviceUtils;
import com.obtetix.lib.cw.utils.CWResUtils;

public class CWAdManager {

    private static final String TAG = "AdManager";
    /**
     * Lifecycle of the opening ad held in mOpeningAdLoadingState; the checks below read only
     * LOADING and LOADED.
     */
    static enum AD_STATE {
        UNDEFINED,
        LOADING,
        LOADED,
        SHOWED,
        FAILED
    }

    /**
     * Static flag, separate from the isShowAd() method. It is set from the outcome of showing the
     * splash, active and back interstitials and cleared when a shown slot has no CWAd.
     * isOpeningAdReady is false while it is true.
     */
    public static boolean isShowAd;
    /**
     * One CWAd per ad-unit ordinal, created on first load and reused afterwards, so its times and
     * reloadCount counters carry across loads.
     */
    public static SparseArray<CWAd> mAdMap = new SparseArray<>();
    /**
     * Values are string-resource names, not unit ids; getAdUnitId resolves them through
     * CWResUtils.
     */
    public static SparseArray<String> mFbAdUintId = new SparseArray<>();
    /**
     * Filled by init(): ordinal to the resource name of the AdMob unit id.
     */
    public static SparseArray<String> mAdmobAdUintId = new SparseArray<>();
    /**
     * At most one native-ad AdLoader per ordinal; every read and write of this map in this class
     * holds NATIVE_AD_MAP_LOCK.
     */
    private static final SparseArray<AdLoader> mNativeAdMap = new SparseArray<>();
    private static final Object NATIVE_AD_MAP_LOCK = new Object();

    /**
     * Static, so all callers share one opening-ad progress; needLoadOpeningAd treats UNDEFINED,
     * SHOWED and FAILED as needing a load.
     */
    private static AD_STATE mOpeningAdLoadingState = AD_STATE.UNDEFINED;
    private static CWAdManager mInstance;
    public int mStrategy = CWAdConstants.AdStrategy.Integrated_ins.ordinal();
    private Handler mHandler;
    private boolean mBackToMainAdLastState = false;
    private Context mContext;

    private CWAdManager() {
        mHandler = new Handler(Looper.getMainLooper());
        // The application context must be available when the singleton is first built, because
        // getAdUnitId and track read mContext.
        mContext = CWApp.getContext();
    }

    /**
     * Creates the manager on the first call and returns the same instance afterwards.
     */
    public static CWAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new CWAdManager();
        }
        return mInstance;
    }

    /**
     * Returns a fresh CWAd for an ordinal in range, otherwise null. For example,
     * AdUnit.Ins_active.ordinal() gives unit name "Ins_active" and the AdMob id resolved from
     * "banner_ad_unit_id_interstitial". The type starts as Facebook and is switched to Admob when
     * an AdMob load begins.
     */
    public static CWAd createAd(int which) {
        CWAd ad = null;
        if (which >= 0 && which < CWAdConstants.AdUnit.values().length) {
            ad = new CWAd();
            ad.setAdUnit(CWAdConstants.AdUnit.values()[which].name());
            ad.setFbAdUnitId(getAdUnitId(mFbAdUintId.get(which)));
            ad.setAdmobAdUnitId(getAdUnitId(mAdmobAdUintId.get(which)));
            ad.setAdType(CWAdConstants.AdType.Facebook.name());
        }
        return ad;
    }

    /**
     * A null or empty resource name yields null without touching resources, so an unmapped ordinal
     * gets a null unit id.
     */
    public static String getAdUnitId(String resName) {
        return TextUtils.isEmpty(resName) ? null : CWResUtils.getString(getInstance().mContext, resName);
    }

    /**
     * Always true, so checkShowAdCondition comes down to the network check.
     */
    public boolean isShowAd() {
        return true;
    }

    /**
     * Until this runs mAdmobAdUintId is empty and createAd gives no AdMob id. The two
     * finish-cleaning slots are mapped only when CWConfig enables them.
     */
    public void init() {

        mAdmobAdUintId.put(CWAdConstants.AdUnit.Ins_splash.ordinal(), "banner_ad_unit_id_default");
        mAdmobAdUintId.put(CWAdConstants.AdUnit.Ins_active.ordinal(), "banner_ad_unit_id_interstitial");
        mAdmobAdUintId.put(CWAdConstants.AdUnit.Banner_main.ordinal(), "banner_ad_unit_id_banner");
        if (CWConfig.getShowInsufficientMemAd()) {
            mAdmobAdUintId.put(CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal(), "admob_native_id_insufficient_memory_finish_cleaning");
        }
        if (CWConfig.getShowUninstallAppAd()) {
            mAdmobAdUintId.put(CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal(), "admob_native_id_uninstall_app_finish_cleaning");
        }
    }


    /**
     * Reuses the slot's CWAd or creates one and zeroes its load counter. The ad is stored in
     * mAdMap before loading so callbacks and later show calls act on the same object. Nothing
     * happens offline or for an out-of-range ordinal.
     */
    public void loadAdmobInterstitialAd(int which, @Nullable CWSimpleAdListener listener) {
        if (checkShowAdCondition() && isAdUnitValid(which)) {
            CWAd ad = null;
            if (null != mAdMap.get(which)) {
                ad = mAdMap.get(which);
            } else {
                ad = createAd(which);
            }
            if (null != ad) {
                // Checked before the put below, so only a newly created ad has times reset to 0.
                if (null == mAdMap.get(which)) {
                    ad.setTimes(0);
                }
                mAdMap.put(which, ad);
                loadAdmobInterstitialAd(mContext, ad, listener);
            }
        }
    }

    /**
     * 是否有已缓存的原生广告
     *
     * @param nativeAdID
     * @return
     */
    public final boolean hasCachedNativeAd(int nativeAdID) {
        // When none of the three native-ad features is enabled in CWConfig, the cache is treated
        // as empty without looking at it. Otherwise an entry counts only once its loader holds an
        // ad object, so an entry still loading returns false.
        if (!CWConfig.getShowInsufficientMemAd()
                && !CWConfig.getShowUninstallAppAd()
                && !CWConfig.getShowBoostCompleteAd()) {
            return false;
        } else {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader l = mNativeAdMap.get(nativeAdID);
                if (l != null) {
                    return l.mAdObj != null;
                }
            }
        }

        return false;
    }

    /**
     * Uses the same feature gate as hasCachedNativeAd. It is true only while an entry exists with
     * status AD_LOADING, which stops a second request for the same ordinal.
     */
    private boolean isAdLoading(int nativeAdID) {
        if (!CWConfig.getShowInsufficientMemAd()
                && !CWConfig.getShowUninstallAppAd()
                && !CWConfig.getShowBoostCompleteAd()) {
            return false;
        } else {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader l = mNativeAdMap.get(nativeAdID);
                if (l != null) {
                    return l.mStatus == Status.AD_LOADING;
                }
            }
        }

        return false;
    }

    /**
     * 取出已缓存的原生广告，取出后从缓存中移除
     *
     * @param nativeAdID
     * @return
     */
    @Nullable
    public final NativeAd consumeCachedNativeAd(int nativeAdID) {
        // The entry is removed only when it holds an ad. A call during loading returns null and
        // leaves the pending loader in place, and after a successful take hasCachedNativeAd is
        // false until another load.
        if (!CWConfig.getShowInsufficientMemAd()
                && !CWConfig.getShowUninstallAppAd()
                && !CWConfig.getShowBoostCompleteAd()) {
            return null;
        } else {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader l = mNativeAdMap.get(nativeAdID);
                if (l != null) {
                    NativeAd obj = l.mAdObj;
                    if (obj != null) {
                        mNativeAdMap.remove(nativeAdID);
                    }
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * 加载原生广告并缓存
     *
     * @param context
     */
    public void loadSingleRefAdmobNativeAd(@NonNull final Context context,
                                           final int nativeAdID, @Nullable final CWSimpleAdListener listener) {
        // AdChoicesPlacement defaults to 3 and is passed unchanged to CWAdmobNativeAdLoader.
        loadSingleRefAdmobNativeAd(context, nativeAdID, listener, 3);
    }

    /**
     * 加载原生广告并缓存
     *
     * @param context
     */
    public void loadSingleRefAdmobNativeAd(@NonNull final Context context,
                                           final int nativeAdID, @Nullable final CWSimpleAdListener listener, int AdChoicesPlacement) {

        // Proceeds only if a native feature is enabled, the device is online and the ordinal is in
        // range. A cached ad triggers onAdLoaded at once without a request. If a load is already
        // running the call does nothing, and this listener gets no callbacks from that request.
        if ((CWConfig.getShowInsufficientMemAd()
                || CWConfig.getShowUninstallAppAd()
                || CWConfig.getShowBoostCompleteAd())
                && checkShowAdCondition() && isAdUnitValid(nativeAdID)) {
            if (hasCachedNativeAd(nativeAdID)) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if (!isAdLoading(nativeAdID)) {
                // The AD_LOADING placeholder is registered before the request starts, so
                // isAdLoading blocks duplicate loads. Removing before appending leaves exactly one
                // entry for the ordinal.
                final AdLoader loader = new AdLoader();
                loader.mStatus = Status.AD_LOADING;
                loader.mAdObj = null;
                synchronized (NATIVE_AD_MAP_LOCK) {
                    mNativeAdMap.remove(nativeAdID);
                    mNativeAdMap.append(nativeAdID, loader);
                }
                String adUnitId = null;
                final MADAdLoaderCallback callback;
                // The five dedicated native slots read their unit ids from CWConfig, and only
                // Boost_Complete also gets a MADAdLoaderCallback. Any other ordinal falls back to
                // the resource mapped by init(), which is null when unmapped.
                if (nativeAdID == CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal()) {
                    adUnitId = CWConfig.getInsufficientMemFinishAdId();
                    callback = null;
                } else if (nativeAdID == CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal()) {
                    adUnitId = CWConfig.getUninstallAppFinishAdId();
                    callback = null;
                } else if (nativeAdID == CWAdConstants.AdUnit.Insufficient_Memory_Native_Ad.ordinal()) {
                    adUnitId = CWConfig.getInsufficientMemNativeAdId();
                    callback = null;
                } else if (nativeAdID == CWAdConstants.AdUnit.Uninstall_app_Native_ad.ordinal()) {
                    adUnitId = CWConfig.getUninstallAppNativeAdId();
                    callback = null;
                } else if (nativeAdID == CWAdConstants.AdUnit.Boost_Complete.ordinal()) {
                    adUnitId = CWConfig.getAdmobBoostCompleteAdId();
                    callback = CWConfig.getBoostCompleteAdCallback();
                } else {
                    adUnitId = getInstance().getAdMobAdUnitId(nativeAdID);
                    callback = null;
                }

                CWAdmobNativeAdLoader.loadAdmobNativeAd(context, adUnitId,
                        new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                                // Fills the placeholder. If the entry was removed meanwhile, for
                                // example by a failure or onAdLeftApplication, a new loaded entry
                                // is created so the ad is still cached.
                                synchronized (NATIVE_AD_MAP_LOCK) {
                                    AdLoader l = mNativeAdMap.get(nativeAdID);
                                    if (l != null) {
                                        l.mStatus = Status.AD_LOADED;
                                        l.mAdObj = appInstallAd;
                                    } else {
                                        l = new AdLoader();
                                        l.mStatus = Status.AD_LOADED;
                                        l.mAdObj = appInstallAd;
                                        mNativeAdMap.remove(nativeAdID);
                                        mNativeAdMap.append(nativeAdID, l);
                                    }
                                }

                                if (listener != null) {
                                    listener.onAdLoaded();
                                }
                            }
                        }, new NativeContentAd.OnContentAdLoadedListener() {

                            @Override
                            public void onContentAdLoaded(NativeContentAd contentAd) {
                                // Same caching as the app-install branch; both formats are kept as
                                // NativeAd.
                                synchronized (NATIVE_AD_MAP_LOCK) {
                                    AdLoader l = mNativeAdMap.get(nativeAdID);
                                    if (l != null) {
                                        l.mStatus = Status.AD_LOADED;
                                        l.mAdObj = contentAd;
                                    } else {
                                        l = new AdLoader();
                                        l.mStatus = Status.AD_LOADED;
                                        l.mAdObj = contentAd;
                                        mNativeAdMap.remove(nativeAdID);
                                        mNativeAdMap.append(nativeAdID, l);
                                    }
                                }

                                if (listener != null) {
                                    listener.onAdLoaded();
                                }
                            }
                        }, new AdListener() {
                            // An open reaches the listener as a click and the Boost_Complete
                            // callback as an open.
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (listener != null) {
                                    listener.onAdClicked();
                                }

                                if (callback != null) {
                                    callback.onAdOpened();
                                }
                            }

                            // Dropping the placeholder lets the next load call start a fresh
                            // request; the callback gets the error code as a string.
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);

                                if (listener != null) {
                                    listener.onAdLoadFailed();
                                }

                                synchronized (NATIVE_AD_MAP_LOCK) {
                                    mNativeAdMap.remove(nativeAdID);
                                }

                                if (callback != null) {
                                    callback.onAdLoadFailed(Integer.toString(errorCode));
                                }
                            }

                            // Only the callback is told here; the listener already got onAdLoaded
                            // from the format-specific loaded listener.
                            public void onAdLoaded() {
                                super.onAdLoaded();

                                if (callback != null) {
                                    callback.onAdLoaded();
                                }
                            }

                            public void onAdClosed() {
                                super.onAdClosed();

                                if (listener != null) {
                                    listener.onAdClosed();
                                }

                                if (callback != null) {
                                    callback.onAdClosed();
                                }
                            }

                            // Leaving the app discards the cache entry, so hasCachedNativeAd is
                            // false afterwards.
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();

                                synchronized (NATIVE_AD_MAP_LOCK) {
                                    mNativeAdMap.remove(nativeAdID);
                                }

                                if (callback != null) {
                                    callback.onAdLeftApplication();
                                }
                            }

                            public void onAdClicked() {
                                if (callback != null) {
                                    callback.onAdClicked();
                                }
                            }

                            public void onAdImpression() {
                                if (callback != null) {
                                    callback.onAdImpression();
                                }
                            }

                        }, AdChoicesPlacement);
            }
        }
    }

    /**
     * Starts CWAdmobInterstitialActivity for a result, passing only the native ordinal under
     * EXTRA_KEY_NATIVE_AD_ID; the ad object stays in the cache. This requires the remote-config
     * flag, network and a cached ad. Returns whether the activity was started.
     */
    public boolean showNativeAdForResult(final int nativeAdID, @NonNull final Activity parentActivity, final int requestCode) {
        boolean isShown = false;
        if (CWFirebaseRemoteConfigManager.getInstance(CWApp.getContext()).getCleanWindowSplashUseNativeAd() && checkShowAdCondition() && hasCachedNativeAd(nativeAdID)) {
            final Bundle extras = new Bundle();
            final Intent intent = new Intent(parentActivity, CWAdmobInterstitialActivity.class);
            extras.putInt("EXTRA_KEY_NATIVE_AD_ID", nativeAdID);
            intent.addFlags(536870912);
            intent.putExtras(extras);
            parentActivity.startActivityForResult(intent, requestCode);
            isShown = true;
        }

        return isShown;
    }

    /**
     * Does nothing, with no listener call, when the AdMob id is empty. Each request increments
     * times, and onAdStartLoad(true) is reported right after loadAd, before any result arrives.
     */
    public void loadAdmobInterstitialAd(final Context context, final CWAd ad, final CWAdListener adListener) {
        if (ad != null && !TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            ad.setAdType(CWAdConstants.AdType.Admob.name());
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ad.getAdmobAdUnitId());
            final long startTime = System.currentTimeMillis();
            interstitialAd.setAdListener(new AdListener() {
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    // An open of the interstitial is tracked as a click.
                    ad.setState(true);
                    ad.setAdType(CWAdConstants.AdType.Admob.name());
                    track("adIns", "click", ad);
                }


                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    ad.setState(false);
                    ad.setDuration(System.currentTimeMillis() - startTime);
                    ad.setAdType(CWAdConstants.AdType.Admob.name());
                    track("adIns", "load", ad);
                    notifyADState(ad);
                    // Allows one automatic retry. On the first failure reloadCount is 0, so a new
                    // load starts and the count becomes 1. If that retry also fails the count
                    // resets to 0 and loading stops. The listener gets onAdLoadFailed for each
                    // failure.
                    if (ad.getReloadCount() == 0) {
                        loadAdmobInterstitialAd(context, ad, adListener);
                        ad.setReloadCount(1);
                    } else {
                        ad.setReloadCount(0);
                    }

                    if (adListener != null) {
                        adListener.onAdLoadFailed();
                    }
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad.setState(true);
                    ad.setAdType(CWAdConstants.AdType.Admob.name());
                    ad.setDuration(System.currentTimeMillis() - startTime);
                    // Storing the loaded InterstitialAd on the CWAd is what hasAd and
                    // showInterstitialAd check later.
                    ad.setAdmobAd(interstitialAd);
                    track("adIns", "load", ad);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    notifyADState(ad);
                }


                // Close events are handled by the listener that showAdmobInterstitialAd installs
                // before show().
                public void onAdClosed() {
                }

            });

            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            ad.setTimes(ad.getTimes() + 1);
            if (adListener != null) {
                adListener.onAdStartLoad(true);
            }
        }
    }

    /**
     * 展示已加载的插屏广告，展示成功返回true
     *
     * @param which
     * @return boolean
     */
    public boolean showInterstitialAd(int which, @Nullable CWAdListener adListener, boolean ignoreShowTime) {
        // Shows only when the slot's stored ad is a loaded InterstitialAd. For the splash, active
        // and back slots the result is also written to isShowAd. With no CWAd, isShowAd is cleared
        // and no callback is made. In other cases where nothing is shown, the listener gets
        // onAdClosed so the caller can continue.
        if (!isAdUnitValid(which)) {
            return false;
        }
        final CWAd ad = mAdMap.get(which);
        if (null == ad) {
            isShowAd = false;
        } else {
            // The caller's listener replaces the one attached at load time, so the show callbacks
            // and the follow-up preload report to this caller.
            ad.setAdListener(adListener);
            if (null != ad.getAdmobAd() && ad.getAdmobAd() instanceof InterstitialAd) {
                InterstitialAd interstitialAd = (InterstitialAd) ad.getAdmobAd();

                if (interstitialAd.isLoaded()) {
                    if (ad.getAdUnit().equalsIgnoreCase(CWAdConstants.AdUnit.Ins_active.name())
                            || ad.getAdUnit().equalsIgnoreCase(CWAdConstants.AdUnit.Ins_splash.name())
                            || ad.getAdUnit().equalsIgnoreCase(CWAdConstants.AdUnit.Ins_back.name())) {
                        isShowAd = showAdmobInterstitialAd(ad);
                        return isShowAd;
                    } else {
                        return showAdmobInterstitialAd(ad);
                    }
                }
            }

            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
        }

        return false;
    }

    /**
     * 有广告，返回true
     *
     * @param which
     * @return
     */
    public boolean hasAd(int which) {
        // True only when the slot's CWAd holds an InterstitialAd whose isLoaded() is true; it
        // never starts a load.
        if (!isAdUnitValid(which)) {
            return false;
        }
        CWAd ad = mAdMap.get(which);
        if (null == ad) {
            return false;
        } else {
            if (null != ad.getAdmobAd() && ad.getAdmobAd() instanceof InterstitialAd) {
                InterstitialAd interstitialAd = (InterstitialAd) ad.getAdmobAd();

                if (interstitialAd.isLoaded()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 不展示广告，只通知监听器关闭，始终返回false
     *
     * @param which
     * @param adListener
     * @return
     */
    public boolean showBrandAd(int which, @Nullable CWAdListener adListener) {
        // A missing CWAd clears isShowAd without any callback.
        if (!isAdUnitValid(which)) {
            return false;
        }
        final CWAd ad = mAdMap.get(which);
        if (ad == null) {
            isShowAd = false;
        } else {
            ad.setAdListener(adListener);

            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
        }

        return false;
    }

    /**
     * Installs a listener that turns both closing and leaving the app into onAdClosed, then shows
     * the ad, reports onAdOpened, tracks an impression and preloads. A null ad or any exception,
     * such as a failed cast, falls through to onAdClosed and false.
     */
    private boolean showAdmobInterstitialAd(final CWAd ad) {
        try {
            final InterstitialAd interstitialAd = (InterstitialAd) ad.getAdmobAd();
            if (null != interstitialAd) {
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onAdClosed();
                        }
                    }

                    public void onAdLeftApplication() {
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onAdClosed();
                        }
                    }

                });

                interstitialAd.show();
                if (ad.getAdListener() != null) {
                    ad.getAdListener().onAdOpened();
                }
                ad.setState(true);
                ad.setAdType(CWAdConstants.AdType.Admob.name());
                track("adIns", "impression", ad);
                // The preload builds a new InterstitialAd, so the shown one keeps its close
                // listener. The new ad replaces admobAd on this CWAd once it loads, ready for the
                // next showInterstitialAd.
                loadAdmobInterstitialAd(mContext, ad, ad.getAdListener());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * Sends the CWAd fields as strings to CWTracker. For click and impression it also reports to
     * AdSdkFacade with a network code: AM with the AdMob id for Admob, XM for Koala, otherwise FB.
     * Koala still sends the Facebook id. Load events go only to CWTracker.
     */
    public void track(String label, String action, CWAd ad) {
        Bundle bundle = new Bundle();
        bundle.putString("lan", CWDeviceUtils.getLanguage(mContext));
        bundle.putString("duration", ad.getDuration() + "");
        bundle.putString("state", ad.isState() + "");
        bundle.putString("times", ad.getTimes() + "");
        bundle.putString("adType", ad.getAdType());
        bundle.putString("ad_unit", ad.getAdUnit());
        bundle.putString("reload_count", ad.getReloadCount() + "");
        CWTracker.onEvent(mContext, label, action, bundle);
        String adType = "FB";
        String adUnitId = ad.getFbAdUnitId();
        if (action.equals("click")) {
            if (ad.getAdType().equals(CWAdConstants.AdType.Admob.name())) {
                adType = "AM";
                adUnitId = ad.getAdmobAdUnitId();
            } else if (ad.getAdType().equals(CWAdConstants.AdType.Koala.name())) {
                adType = "XM";
            }
            AdSdkFacade.reportAdClickWithStrategy(adUnitId, adType);
        } else if (action.equals("impression")) {
            if (ad.getAdType().equals(CWAdConstants.AdType.Admob.name())) {
                adType = "AM";
                adUnitId = ad.getAdmobAdUnitId();
            } else if (ad.getAdType().equals(CWAdConstants.AdType.Koala.name())) {
                adType = "XM";
            }
            AdSdkFacade.reportAdShowWithStrategy(adUnitId, adType);
        }
    }

    private void notifyADState(CWAd ad) {
    }

    /**
     * Accepts 0 up to AdUnit.values().length - 1; for example, -1 and values().length are
     * rejected.
     */
    private boolean isAdUnitValid(int which) {
        if (which >= 0 && which < CWAdConstants.AdUnit.values().length) {
            return true;
        }

        return false;
    }

    /**
     * Both loaders and the native show path depend on this; with isShowAd() fixed to true it is
     * the connectivity check.
     */
    private boolean checkShowAdCondition() {
        return (isShowAd() && NetworkUtils.isConnected(mContext));
    }

    public void setAdStrategy(int strategy) {
        mStrategy = strategy;
    }

    public String getAdMobAdUnitId(int adUnit) {
        return getAdUnitId(mAdmobAdUintId.get(adUnit));
    }

    private void resetOpeningAdState() {
        mOpeningAdLoadingState = AD_STATE.UNDEFINED;
        isShowAd = false;
    }

    /**
     * Ready means loaded while isShowAd is false.
     */
    public boolean isOpeningAdReady() {
        return mOpeningAdLoadingState == AD_STATE.LOADED && !isShowAd;
    }

    public boolean isOpeningAdLoading() {
        return mOpeningAdLoadingState == AD_STATE.LOADING;
    }

    /**
     * Also true after SHOWED or FAILED, so an opening ad can be requested again.
     */
    public boolean needLoadOpeningAd() {
        return mOpeningAdLoadingState != AD_STATE.LOADING
                && mOpeningAdLoadingState != AD_STATE.LOADED;
    }

    /**
     * Cache entry for one native slot: AD_LOADING with a null ad while a request runs, then
     * AD_LOADED holding the ad.
     */
    class AdLoader {
        @Nullable
        NativeAd mAdObj = null;

        private AdLoader() {
            super();
        }

        @Nullable
        Status mStatus = null;
    }

    public enum Status {
        AD_LOADING,
        AD_LOADED
    }
}
