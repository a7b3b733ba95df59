/*
 * Loads, caches and shows ads from the Facebook native ad SDK and from AdMob (native and
 * interstitial formats), keyed by ad unit id. The results sit in three static concurrent maps that
 * every caller shares through the singleton. Load methods start asynchronous requests, and only
 * their SDK success listeners put ads into the maps. The check, show and get methods read those
 * maps, and getAdmobNativeAd also removes the entry. The intent-based show methods start an
 * activity when a cached AdMob native ad exists for the id, and otherwise fall back to a default
 * interstitial from MADConfig. The populate/wrap helpers bind a loaded native ad to its layout
 * views, and releaseAll unregisters or destroys every cached ad and empties all three maps.
 */
package com.obtetix.lib.ad.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.utils.MADAnimUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告管控类
 *
 */
public class MADAdController {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "MADAdController";
    /**
     * Cache of Facebook native ads by placement id. Only onAdLoaded in getNativeAd fills it, and a
     * later load for the same id overwrites the entry. Entries are removed only by releaseAll;
     * releaseNativeAd unregisters the view but keeps the entry.
     */
    private static ConcurrentHashMap<String, NativeAd> sNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * Cache of AdMob native ads by unit id, holding at most one ad per id; the newest loaded ad
     * replaces the older one. Both put sites store only NativeAppInstallAd or NativeContentAd, and
     * releaseAll depends on that when it casts. getAdmobNativeAd takes entries out, while the
     * other readers only check for presence.
     */
    private static ConcurrentHashMap<String, com.google.android.gms.ads.formats.NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * Cache of AdMob interstitials by unit id. An ad is put here only after it finishes loading,
     * and requestNewInterstitial reloads the stored object in place instead of creating a new one.
     */
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();


    /**
     * Holder idiom: the JVM initializes this nested class on the first call to getInstance, and
     * class initialization is thread-safe, so the instance is created once without explicit
     * locking.
     */
    static class SingletonHolder {
        private static final MADAdController instance = new MADAdController();

        private SingletonHolder() {
        }
    }

    /**
     * All ad state lives in static fields, so the data reached through this instance is the same
     * process-wide data.
     */
    public static MADAdController getInstance() {
        return MADAdController.SingletonHolder.instance;
    }

    /**
     * The null callback makes getNativeAd skip its cache shortcut, which requires a non-null
     * callback. A fresh request therefore starts even when an ad is already cached, and the new ad
     * replaces the cached one once it loads. The lock covers only the start of the request,
     * because the load itself completes asynchronously.
     */
    public synchronized void preLoadFaceBookNativeAd(
            final Context context,
            final String facebook_ad_unit_id
    ) {
        if (!TextUtils.isEmpty(facebook_ad_unit_id) && context != null) {
            getNativeAd(context, facebook_ad_unit_id, null);
        }
    }

    /**
     * Uses AdChoices placement value 3, the same value preLoadAdmobNativeAd uses.
     */
    public void loadAdmobNativeAd(final Context context, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload) {
        loadAdmobNativeAd(context, admob_ad_unit_id, callBack, reload, 3);
    }

    /**
     * Bad input is reported synchronously through AdFailed, and the method returns before any
     * request is made. AdStart is never called on this path. For a valid request, whichever native
     * format arrives is cached under the unit id and then handed to AdLoaded.
     */
    public void loadAdmobNativeAd(final Context context, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload, int adChoicesPlacement) {
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // put replaces any earlier ad for this id, so the cache always holds the
                        // most recent load.
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                        if (callBack != null) {
                            callBack.AdLoaded(nativeAppInstallAd);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                        if (callBack != null) {
                            callBack.AdLoaded(nativeContentAd);
                        }
                    }
                });
        // Only failure, open, click and impression are forwarded to the callback. The loader's own
        // onAdLoaded and onAdClosed do nothing here, because the format listeners above already
        // report loaded ads.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + i);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (callBack != null) {
                    callBack.AdOpened();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callBack != null) {
                    callBack.AdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (callBack != null) {
                    callBack.AdImpression();
                }
                // Each impression starts a new load for the same id with a null callback and the
                // same reload flag. The fresh ad replaces the cache entry, later events from that
                // load reach no callback, and each of its impressions chains another load. The
                // recursive call takes the 4-argument overload, so it uses placement 3 rather than
                // the caller's adChoicesPlacement.
                if (reload) {
                    loadAdmobNativeAd(context, admob_ad_unit_id, null, reload);
                }
            }
        });
        // Asks for a single image, starts any video muted and applies the caller's AdChoices
        // placement.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .setAdChoicesPlacement(adChoicesPlacement)
                .build();

        builder.withNativeAdOptions(adOptions).build();
        // The request is actually sent through loadAdMobAd, which builds its own loader from this
        // builder.
        loadAdMobAd(builder, MADConfig.getIsDebug());
    }

    /**
     * Builds a new AdLoader from the builder on every call and sends one request. The result
     * arrives later through the listeners attached to the builder, so the returned true only means
     * the request was issued.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, boolean isDebug) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // In debug builds the fixed test device id is added so that device receives test ads
        // instead of live ones.
        if (isDebug) {
            requestBuilder.addTestDevice("00543AAC97BBF90F6D2FC09826986623");
        }
        builder.build().loadAd(requestBuilder.build());
        return true;
    }


    /**
     * Reports through OnAdLoadCallBack: false with null for bad input, true with the cached ad
     * when one exists and a callback is given, otherwise the outcome of a new load. With a null
     * callback a new NativeAd is always created and loaded, and the only visible effect is the
     * cache update on success.
     */
    public void getNativeAd(final Context context, final String facebook_ad_unit_id, final OnAdLoadCallBack result) {
        if (TextUtils.isEmpty(facebook_ad_unit_id) || context == null) {
            if (result != null) {
                result.loadResult(false, null);
            }
            return;
        }

        // 已缓存且有回调时直接返回缓存，否则重新加载
        if (sNativeAdHashMap.containsKey(facebook_ad_unit_id)
                && sNativeAdHashMap.get(facebook_ad_unit_id) != null
                && result != null) {
            result.loadResult(true, sNativeAdHashMap.get(facebook_ad_unit_id));
            return;
        }

        // A new ad object is created per request and only enters the cache after it loads
        // successfully.
        final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), facebook_ad_unit_id);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                String errorMsg = "adError: " + adError.getErrorCode() + " " + adError.getErrorMessage();
                switch (adError.getErrorCode()) {
                    default:
                        break;
                }

                // On error the callback receives false together with the failed ad object, not
                // null, unlike the bad-input path. Nothing is removed from the cache.
                Log.e(TAG, errorMsg);
                if (result != null) {
                    result.loadResult(false, nativeAd);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Caching comes before the callback, so a callback that calls getNativeAd again
                // for this id gets this ad from the cache.
                sNativeAdHashMap.put(facebook_ad_unit_id, nativeAd);
                if (result != null) {
                    result.loadResult(true, nativeAd);
                }
                Log.d(TAG, "onAdLoaded: " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click on an ad whose id is cached triggers a fresh preload. The preload
                // ignores the cache, so the clicked ad is replaced as soon as the new one loads.
                if (sNativeAdHashMap.containsKey(facebook_ad_unit_id)
                        && sNativeAdHashMap.get(facebook_ad_unit_id) != null) {
                    preLoadFaceBookNativeAd(context, facebook_ad_unit_id);
                }
                Log.d(TAG, "onAdClicked: " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Loads an interstitial with no listener. When needReload is true, closing the shown ad
     * reloads the stored ad object in place.
     */
    public void preLoadAdmobInterstitialAd(Context context, @NonNull String admob_ad_unit_id, boolean needReload) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }
        getLoadAdmobInterstitialAd(context, admob_ad_unit_id, needReload, null);
    }

    /**
     * Background preload: success only fills the cache and failures are only logged. No caller
     * hears about the outcome.
     */
    public void preLoadAdmobNativeAd(final Context context, @NonNull final String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }

        // The application context is captured so the close listener can start the next preload
        // without the caller's context.
        final Context appContext = context.getApplicationContext();
        AdLoader.Builder builder = new AdLoader.Builder(appContext, admob_ad_unit_id)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e(TAG, "preload onAdFailedToLoad! errorCode:: " + i + " ");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.e(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e(TAG, "AdColose");
                        // Each close of an ad from this loader queues another preload for the same
                        // id, which keeps the cache refilled.
                        preLoadAdmobNativeAd(appContext, admob_ad_unit_id);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(3)
                        .build());
        loadAdMobAd(builder, MADConfig.getIsDebug());
    }

    /**
     * Returns false whenever MADConfig reports OEM mode, regardless of the cache. It does not take
     * the ad out of the cache, so a true result does not reserve it.
     */
    public boolean isAdmobNativeAdLoaded(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || MADConfig.getIsOEM() || sAdmobNativeAdHashMap == null) {
            return false;
        }
        return sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null;
    }

    /**
     * Consumes the cached ad: remove means a second call for the same id returns null until
     * another load completes. In OEM mode or for an empty id it returns null and leaves the cache
     * untouched.
     */
    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) ||
                MADConfig.getIsOEM() ||
                sAdmobNativeAdHashMap == null) {
            return null;
        }
        if (sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) &&
                sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
            return sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
        }
        return null;
    }

    /**
     * Creates a new InterstitialAd per call and sends its request straight away. The ad enters the
     * interstitial cache only once it loads, replacing any ad stored earlier for the id. Unlike
     * the native loaders, this request never adds the debug test device.
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull final String admob_ad_unit_id, final boolean needReload, final AdLoadCallBack callBack) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            if (callBack != null) {
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }

        final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(admob_ad_unit_id);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The caller hears about the close before any reload. The reload goes through the
                // cache, so it affects whichever ad is currently stored for this id.
                super.onAdClosed();
                if (callBack != null) {
                    callBack.AdClosed();
                }

                if (needReload) {
                    requestNewInterstitial(admob_ad_unit_id);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                String errorMsg;
                // Turns the SDK error code into a short name. Any code not listed becomes UNKNOWN,
                // and the callback receives only the name, not the number.
                switch (i) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorMsg = "INTERNAL_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorMsg = "NVALID_REQUEST";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorMsg = "NETWORK_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorMsg = "NO_FILL";
                        break;
                    default:
                        errorMsg = "UNKNOWN";
                        break;
                }

                Log.e(TAG, "AdFailedToLoad errorCode: " + i + " errorMsg: " + errorMsg);
                if (callBack != null) {
                    callBack.AdFailed(errorMsg);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (callBack != null) {
                    // The callback runs before the ad is cached. Inside AdLoaded,
                    // checkInterstitialLoaded and showAdmobInterstitialAd for this id still see
                    // the previous entry, or none.
                    callBack.AdLoaded(mInterstitialAd);
                }
                if (sInterstitialAdConcurrentHashMap != null) {
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                }
            }
        });

        // For a newly constructed ad both flags are false, so the request is sent and AdStart
        // fires immediately after it, long before the load result arrives.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            if (callBack != null) {
                callBack.AdStart();
            }
            Log.d(TAG, "mInterstitialAd init");
        } else {
            if (callBack != null) {
                callBack.AdFailed("InterstitialAd is not init");
            }
        }
    }

    /**
     * Same as the 4-argument form with AdChoices placement 3.
     */
    public void registerPreAdLoadInterstitialListener(final Context context, @Nullable final String admob_ad_unit_id, final SimpleLoadCallBack callBack) {
        registerPreAdLoadInterstitialListener(context, admob_ad_unit_id, callBack, 3);
    }

    /**
     * Silently does nothing for a null context, a null callback or an empty id. It loads an AdMob
     * native ad without reload and forwards every event. If the native load fails, the failure is
     * reported first and then the default splash interstitial from MADConfig is tried, so the
     * callback can receive AdFailed followed by AdLoaded, or AdFailed twice.
     */
    public void registerPreAdLoadInterstitialListener(final Context context, @Nullable final String admob_ad_unit_id, final SimpleLoadCallBack callBack, int adChoicesPlacement) {
        if (context == null || callBack == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            return;
        }

        loadAdmobNativeAd(context, admob_ad_unit_id, new AdLoadCallBack() {
            @Override
            public void AdStart() {
                callBack.AdStart();
            }
            @Override
            public void AdLoaded(Object ad) {
                callBack.AdLoaded(ad);
            }
            @Override
            public void AdFailed(String error) {
                callBack.AdFailed(error);
                // 原生广告加载失败，改为加载默认插屏
                getLoadAdmobInterstitialAd(context, MADConfig.getAdmobSplashInsDefaultAdId(), false, new AdLoadCallBack() {
                    @Override
                    public void AdStart() {
                    }

                    @Override
                    public void AdLoaded(Object ad) {
                        callBack.AdLoaded(ad);
                    }

                    @Override
                    public void AdFailed(String error) {
                        callBack.AdFailed(error);
                    }

                    @Override
                    public void AdClosed() {
                    }

                    @Override
                    public void AdOpened() {
                    }

                    @Override
                    public void AdClicked() {
                    }

                    @Override
                    public void AdImpression() {
                    }
                });
            }

            @Override
            public void AdClosed() {
                callBack.AdClosed();
            }

            @Override
            public void AdOpened() {
                callBack.AdOpened();
            }

            @Override
            public void AdClicked() {
                callBack.AdClicked();
            }

            @Override
            public void AdImpression() {
                callBack.AdImpression();
            }
        }, false, adChoicesPlacement);
    }

    /**
     * Returns true only when a cached interstitial for the id reports isLoaded, and show was
     * called on it. An empty id or a missing or unfinished ad returns false without side effects.
     */
    public boolean showAdmobInterstitialAd(@NonNull String admob_ad_unit_id) {
        boolean isShowed = false;
        if (!TextUtils.isEmpty(admob_ad_unit_id) && checkInterstitialLoaded(admob_ad_unit_id)) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
            isShowed = true;
        }
        return isShowed;
    }

    /**
     * Requires both a stored entry and that entry's own isLoaded flag. An entry whose ad has
     * already been shown, or is still reloading, gives false.
     */
    public boolean checkInterstitialLoaded(@NonNull String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || sInterstitialAdConcurrentHashMap == null) {
            return false;
        }
        boolean isLoaded = sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null;
        return isLoaded ? sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded() : false;
    }

    /**
     * Reloads the stored interstitial only when it is idle, meaning neither loaded nor loading.
     * This avoids a second request while one is in flight. An id with no stored ad is ignored.
     */
    public static void requestNewInterstitial(String ad_admob_success) {
        if (sInterstitialAdConcurrentHashMap == null) {
            return;
        }
        if (sInterstitialAdConcurrentHashMap.containsKey(ad_admob_success) &&
                sInterstitialAdConcurrentHashMap.get(ad_admob_success) != null &&
                !sInterstitialAdConcurrentHashMap.get(ad_admob_success).isLoaded() &&
                !sInterstitialAdConcurrentHashMap.get(ad_admob_success).isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            sInterstitialAdConcurrentHashMap.get(ad_admob_success).loadAd(adRequest);
        }
    }

    /**
     * In OEM mode this shows the launcher interstitial and still returns false. Otherwise a cached
     * AdMob native ad for the id causes the intent to be started for a result, without removing
     * the ad from the cache. With no cached ad, the default splash interstitial is shown instead.
     * Example: id not cached and default interstitial loaded, so no activity starts and the method
     * returns true.
     */
    public boolean showInterstitialAdWithIntentForResult(
            @NonNull Activity activity,
            String admob_ad_unit_id,
            Intent intent,
            boolean isShowBrand,
            int requestCode) {
        boolean isShowed = false;
        if (MADConfig.getIsOEM()) {
            showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
        } else {
            if (TextUtils.isEmpty(admob_ad_unit_id) || intent == null) {
                return isShowed;
            }
            if (sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
                // The brand flag travels to the started activity as an intent extra.
                intent.putExtra("extra_show_brand", isShowBrand);
                activity.startActivityForResult(intent, requestCode);
                isShowed = true;
            } else {
                isShowed = showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
            }
        }
        return isShowed;
    }

    /**
     * Same decision as the for-result variant, but it starts the activity from any Context. For
     * the same input it returns the same result and has the same OEM behaviour.
     */
    public boolean showInterstitialAdWithIntent(Context context, String admob_ad_unit_id, Intent intent, boolean isShowBrand) {
        boolean isShowed = false;
        if (MADConfig.getIsOEM()) {
            showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
        } else {
            if (context == null || TextUtils.isEmpty(admob_ad_unit_id) || intent == null) {
                return isShowed;
            }

            if (sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
                intent.putExtra("extra_show_brand", isShowBrand);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                isShowed = true;
            } else {
                isShowed = showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
            }
        }
        return isShowed;
    }


    /**
     * Shows with the brand flag set to true.
     */
    public boolean showInterstitialAdWithIntent(Context context, String admob_ad_unit_id, Intent intent) {
        return showInterstitialAdWithIntent(context, admob_ad_unit_id, intent, true);
    }


    /**
     * Detaches the Facebook ad from its registered view but leaves the entry in the cache, so
     * getNativeAd with a callback can still return it. An IllegalStateException from
     * unregisterView is logged and ignored.
     */
    public void releaseNativeAd(String adUnitId) {
        if (sNativeAdHashMap.containsKey(adUnitId) && sNativeAdHashMap.get(adUnitId) != null) {
            try {
                sNativeAdHashMap.get(adUnitId).unregisterView();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 封装广告view
     */
    public View wrapAdView(Context context, Object ad) {
        // Picks the layout from the runtime type of the ad, fills headline, icon or logo,
        // call-to-action, body and first image, registers those views with the ad view, and
        // finally attaches the ad. Any other ad type, including null, returns null. So does any
        // exception during inflation or binding. Callers must therefore check for null.
        NativeAdView adView = null;
        try {
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_install_ad_view, null, false);
                adView = nativeAppInstallAdView;
                TextView adHeadline = (TextView) nativeAppInstallAdView.findViewById(R.id.nativeAdTitle);
                adHeadline.setText(((NativeAppInstallAd) ad).getHeadline());

                ImageView temporaryAdIcon = (ImageView) nativeAppInstallAdView.findViewById(R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image icon = ((NativeAppInstallAd) ad).getIcon();
                if (icon != null && temporaryAdIcon != null) {
                    temporaryAdIcon.setImageDrawable(icon.getDrawable());
                }

                TextView callToAction = (TextView) nativeAppInstallAdView.findViewById(R.id.nativeAdCallToAction);
                callToAction.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView body = (TextView) nativeAppInstallAdView.findViewById(R.id.nativeAdBody);
                body.setText(((NativeAppInstallAd) ad).getBody());

                ImageView temporaryAdImg = (ImageView) nativeAppInstallAdView.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) ad).getImages() != null
                        && !((NativeAppInstallAd) ad).getImages().isEmpty()
                        && temporaryAdImg != null) {
                    temporaryAdImg.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }
                MADAnimUtils.registerFloatingViewAnimator(callToAction, true);


                // 绑定监听
                nativeAppInstallAdView.setHeadlineView(adHeadline);
                // Each asset view is registered under its role before setNativeAd is called, so
                // the ad is bound to the views that show its assets.
                nativeAppInstallAdView.setIconView(temporaryAdIcon);
                nativeAppInstallAdView.setImageView(temporaryAdImg);
                nativeAppInstallAdView.setCallToActionView(callToAction);
                nativeAppInstallAdView.setBodyView(body);

                MediaView mediaView = (MediaView) nativeAppInstallAdView.findViewById(R.id.nativeAdMedia);
                // Set the media view. Media content will be automatically populated in the media view once
                // adView.setNativeAd() is called.
                if (mediaView != null && ((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                    // With video content the media view is shown and the static image is hidden,
                    // so only one of them is visible.
                    mediaView.setVisibility(View.VISIBLE);
                    if (temporaryAdImg != null) {
                        temporaryAdImg.setVisibility(View.GONE);
                    }
                    nativeAppInstallAdView.setMediaView(mediaView);
                } else {
                    if (temporaryAdImg != null) {
                        // Without video the static image stays visible as the main visual.
                        temporaryAdImg.setVisibility(View.VISIBLE);
                    }
                }
                nativeAppInstallAdView.setMediaView(mediaView);
                nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) ad);
            } else if (ad instanceof NativeContentAd) {
                // Content ads use their own layout but the same view ids as app-install ads.
                NativeContentAdView nativeContentAdView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_content_ad_view, null, false);
                adView = nativeContentAdView;

                TextView adHeadline = (TextView) nativeContentAdView.findViewById(R.id.nativeAdTitle);
                adHeadline.setText(((NativeContentAd) ad).getHeadline());

                ImageView temporaryAdIcon = (ImageView) nativeContentAdView.findViewById(R.id.nativeAdIcon);
                // Content ads carry a logo instead of an app icon, and it is placed in the same
                // icon slot and registered as the logo view.
                com.google.android.gms.ads.formats.NativeAd.Image icon = ((NativeContentAd) ad).getLogo();
                if (icon != null && temporaryAdIcon != null) {
                    temporaryAdIcon.setImageDrawable(icon.getDrawable());
                }

                TextView callToAction = (TextView) nativeContentAdView.findViewById(R.id.nativeAdCallToAction);
                callToAction.setText(((NativeContentAd) ad).getCallToAction());

                TextView body = (TextView) nativeContentAdView.findViewById(R.id.nativeAdBody);
                body.setText(((NativeContentAd) ad).getBody());

                ImageView temporaryAdImg = (ImageView) nativeContentAdView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) ad).getImages() != null &&
                        !((NativeContentAd) ad).getImages().isEmpty() &&
                        temporaryAdImg != null) {
                    temporaryAdImg.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }
                MADAnimUtils.registerFloatingViewAnimator(callToAction, true);

                // 绑定监听
                nativeContentAdView.setHeadlineView(adHeadline);
                nativeContentAdView.setLogoView(temporaryAdIcon);
                nativeContentAdView.setImageView(temporaryAdImg);
                nativeContentAdView.setCallToActionView(callToAction);
                nativeContentAdView.setBodyView(body);
                nativeContentAdView.setImageView(temporaryAdImg);

                MediaView mediaView = (MediaView) nativeContentAdView.findViewById(R.id.nativeAdMedia);
                // Set the media view. Media content will be automatically populated in the media view once
                // adView.setNativeAd() is called.
                if (mediaView != null && ((NativeContentAd) ad).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    if (temporaryAdImg != null) {
                        temporaryAdImg.setVisibility(View.GONE);
                    }
                    nativeContentAdView.setMediaView(mediaView);
                } else {
                    if (temporaryAdImg != null) {
                        temporaryAdImg.setVisibility(View.VISIBLE);
                    }
                }
                nativeContentAdView.setNativeAd((NativeContentAd) ad);
            }

        } catch (Exception e) {
            // Any failure, such as a missing or mistyped view in the layout, ends with a null
            // result rather than a half-bound view.
            e.printStackTrace();
            adView = null;
        }
        return adView;
    }

    /**
     * Releases every cache: Facebook ads that are loaded are unregistered, interstitials lose
     * their listeners so pending closes or loads no longer notify or reload, and AdMob native ads
     * are destroyed. Each map is then cleared, so every later check or show returns false or null
     * until new loads complete.
     */
    public void releaseAll() {
        if (sNativeAdHashMap != null && !sNativeAdHashMap.isEmpty()) {
            for (Map.Entry<String, NativeAd> childEntry : sNativeAdHashMap.entrySet()) {
                NativeAd nativeAd = childEntry.getValue();
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    try {
                        nativeAd.unregisterView();
                    } catch (IllegalStateException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            sNativeAdHashMap.clear();
        }

        if (sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            for (Map.Entry<String, InterstitialAd> childEntry : sInterstitialAdConcurrentHashMap.entrySet()) {
                if (childEntry.getValue() != null) {
                    childEntry.getValue().setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }

        if (sAdmobNativeAdHashMap != null && !sAdmobNativeAdHashMap.isEmpty()) {
            for (Map.Entry<String, com.google.android.gms.ads.formats.NativeAd> childEntry : sAdmobNativeAdHashMap.entrySet()) {
                com.google.android.gms.ads.formats.NativeAd nativeAd = childEntry.getValue();
                // The cache only ever holds app-install or content ads, so anything that is not an
                // app-install ad is treated as a content ad.
                if (nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) nativeAd).destroy();
                } else {
                    ((NativeContentAd) nativeAd).destroy();
                }
            }
            sAdmobNativeAdHashMap.clear();
        }
    }

    /**
     * @param context        {@link Context}
     * @param intent         {@link Intent}
     * @param interstitialIntent {@link Intent}
     */
    public static void showAdByIntent(Context context, Intent intent, Intent interstitialIntent) {
        // Does nothing unless the interstitial intent carries extras with a non-empty ExtraAdId.
        // That id then drives showInterstitialAdWithIntent with the brand flag set to true.
        if (interstitialIntent != null && interstitialIntent.getExtras() != null) {
            if (interstitialIntent.hasExtra("ExtraAdId")) {
                String admobAdId = interstitialIntent.getStringExtra("ExtraAdId");
                if (!TextUtils.isEmpty(admobAdId)) {
                    MADAdController.getInstance().showInterstitialAdWithIntent(context, admobAdId, intent);
                }
            }
        }
    }

    /**
     * @param context      {@link Context}
     * @param intent       {@link Intent}
     * @param launchPackage The packageName to launch
     */
    public static void showAdAndLaunchPackage(Context context, Intent intent, String launchPackage) {
        // The intent must be non-null, because putExtra runs before any check. The launcher native
        // ad id from MADConfig decides whether the activity starts or the default interstitial is
        // shown.
        intent.putExtra("launchPackage", launchPackage);
        MADAdController.getInstance().showInterstitialAdWithIntent(context, MADConfig.getAdmobNativeLauncherAdId(), intent);
    }

    /**
     * The caller-facing listener used by registerPreAdLoadInterstitialListener. It has the same
     * callbacks as AdLoadCallBack, and AdLoaded may deliver either a native ad or an
     * InterstitialAd.
     */
    public interface SimpleLoadCallBack {
        void AdStart();

        void AdFailed(String error);


        void AdLoaded(Object ad);

        void AdImpression();

        void AdOpened();

        void AdClosed();

        void AdClicked();


    }

    // Admob Ad加载接口
    public interface AdLoadCallBack {
        /**
         * AdLoaded receives a NativeAppInstallAd or NativeContentAd from native loads and an
         * InterstitialAd from interstitial loads. AdStart is only called by the interstitial
         * loader.
         */
        void AdStart();

        void AdFailed(String error);


        void AdLoaded(Object ad);

        void AdImpression();

        void AdOpened();

        void AdClosed();

        void AdClicked();


    }

    // FaceBook Ad 加载接口
    public interface OnAdLoadCallBack {
        /**
         * Called with false and null for bad input, false with the failed ad on an SDK error, and
         * true with a cached or freshly loaded ad.
         */
        void loadResult(boolean loadSuccess, NativeAd nativeAd);
    }

    /**
     * Registers only the button as the call-to-action view.
     */
    public static void populateNativeAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView nativeAppInstallAdView) {
        populateNativeAdView(nativeAppInstallAd, nativeAppInstallAdView, false);
    }

    /**
     * Binds an app-install ad to a layout that uses the mad_* view ids. Title, subtitle, button
     * and icon are used without null checks, so the layout must contain them, while the image and
     * media views are optional. When needRely is true and the root view exists, the whole root is
     * registered as the call-to-action, so a tap anywhere on the ad counts as a click.
     */
    public static void populateNativeAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView nativeAppInstallAdView, boolean needRely) {
        View contentLayout = nativeAppInstallAdView.findViewById(R.id.mad_ad_root);
        TextView tvTitle = (TextView) nativeAppInstallAdView.findViewById(R.id.mad_native_ad_title);
        TextView tvSubTitle = (TextView) nativeAppInstallAdView.findViewById(R.id.mad_native_ad_subtitle);
        Button btnCTA = (Button) nativeAppInstallAdView.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView ivIcon = (ImageView) nativeAppInstallAdView.findViewById(R.id.mad_native_ad_icon);

        nativeAppInstallAdView.setHeadlineView(tvTitle);
        nativeAppInstallAdView.setBodyView(tvSubTitle);
        nativeAppInstallAdView.setIconView(ivIcon);

        ImageView ivImg = (ImageView) nativeAppInstallAdView.findViewById(R.id.mad_native_ad_Img);
        nativeAppInstallAdView.setImageView(ivImg);
        MediaView mvMedia = (MediaView) nativeAppInstallAdView.findViewById(R.id.mad_native_ad_media);
        nativeAppInstallAdView.setMediaView(mvMedia);

        tvTitle.setText(nativeAppInstallAd.getHeadline());
        tvSubTitle.setText(nativeAppInstallAd.getBody());
        btnCTA.setText(nativeAppInstallAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAppInstallAd.getIcon();
        if (icon != null) {
            ivIcon.setImageDrawable(icon.getDrawable());
        }
        if (ivImg != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
            // Only the first image is shown. getImages is used without a null check here, unlike
            // in wrapAdView.
            if (images.size() > 0) {
                ivImg.setImageDrawable(images.get(0).getDrawable());
            }
        }

        if (needRely && contentLayout != null) {
            nativeAppInstallAdView.setCallToActionView(contentLayout);
        } else {
            nativeAppInstallAdView.setCallToActionView(btnCTA);
        }

        // The media view is hidden when there is no video. The static image view is left as it is
        // in both cases.
        if (mvMedia != null) {
            if (nativeAppInstallAd.getVideoController().hasVideoContent()) {
                mvMedia.setVisibility(View.VISIBLE);
            } else {
                mvMedia.setVisibility(View.GONE);
            }
        }
        // Attached last so that all the view registrations above are in place when the ad binds.
        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Registers only the button as the call-to-action view.
     */
    public static void populateNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView nativeContentAdView) {
        populateNativeAdView(nativeContentAd, nativeContentAdView, false);
    }

    /**
     * Content-ad counterpart of the app-install version: it uses the same mad_* ids and the same
     * needRely rule, but it registers the icon view as the logo view and fills it from getLogo.
     */
    public static void populateNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView nativeContentAdView, boolean needRely) {
        View contentLayout = nativeContentAdView.findViewById(R.id.mad_ad_root);
        TextView tvTitle = (TextView) nativeContentAdView.findViewById(R.id.mad_native_ad_title);
        TextView tvSubTitle = (TextView) nativeContentAdView.findViewById(R.id.mad_native_ad_subtitle);
        Button btnCTA = (Button) nativeContentAdView.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView ivIcon = (ImageView) nativeContentAdView.findViewById(R.id.mad_native_ad_icon);

        nativeContentAdView.setHeadlineView(tvTitle);
        nativeContentAdView.setBodyView(tvSubTitle);
        nativeContentAdView.setLogoView(ivIcon);

        ImageView ivImg = (ImageView) nativeContentAdView.findViewById(R.id.mad_native_ad_Img);
        nativeContentAdView.setImageView(ivImg);
        MediaView mvMedia = (MediaView) nativeContentAdView.findViewById(R.id.mad_native_ad_media);
        nativeContentAdView.setMediaView(mvMedia);

        tvTitle.setText(nativeContentAd.getHeadline());
        tvSubTitle.setText(nativeContentAd.getBody());
        btnCTA.setText(nativeContentAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeContentAd.getLogo();
        if (icon != null) {
            ivIcon.setImageDrawable(icon.getDrawable());
        }
        if (ivImg != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                ivImg.setImageDrawable(images.get(0).getDrawable());
            }
        }

        if (needRely && contentLayout != null) {
            nativeContentAdView.setCallToActionView(contentLayout);
        } else {
            nativeContentAdView.setCallToActionView(btnCTA);
        }

        if (mvMedia != null) {
            if (nativeContentAd.getVideoController().hasVideoContent()) {
                mvMedia.setVisibility(View.VISIBLE);
            } else {
                mvMedia.setVisibility(View.GONE);
            }
        }
        nativeContentAdView.setNativeAd(nativeContentAd);
    }
}
