/*
 * Keeps process-wide caches of loaded ads keyed by placement or ad unit id, and drives loading,
 * showing and teardown of Facebook native, AdMob native and AdMob interstitial ads. Load methods
 * register listeners that put an ad into one of three static maps on success and report back
 * through AdCallback, LoadCallback or NativeAdCallback. The has, take, show and isLoaded methods
 * then read those maps. Several listeners start a new load after an impression, a click or a
 * close, so a fresh ad replaces the one just used. createAdView binds a cached AdMob native ad
 * into an inflated layout, and destroyAll releases and empties all three caches.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.petal.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The caches are static fields, so every instance and caller shares the same maps; the single
 * instance comes from getInstance.
 */
public class AdController2 {

    public static final String LOG_TAG = "AdController";

    /**
     * Loaded Facebook native ads keyed by placement id; entries are added only in onAdLoaded of
     * loadFacebookNativeAd and are removed only by destroyAll.
     */
    private static ConcurrentHashMap<String, com.facebook.ads.NativeAd> facebookNativeAds = new ConcurrentHashMap<>();
    /**
     * AdMob native ads, app-install or content, keyed by ad unit id; a later load for the same id
     * overwrites the earlier entry, and takeAdmobNativeAd removes the entry it returns.
     */
    private static ConcurrentHashMap<String, NativeAd> admobNativeAds = new ConcurrentHashMap<>();
    /**
     * Interstitials keyed by ad unit id, added only once they finish loading; showInterstitialAd,
     * isInterstitialLoaded and reloadInterstitialAd act on these entries.
     */
    private static ConcurrentHashMap<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created when SingletonHolder is first touched, and JVM class
     * initialization makes that happen once, even across threads.
     */
    static class SingletonHolder {
        private static final AdController2 instance = new AdController2();

        private SingletonHolder() {
        }
    }

    public static AdController2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Load lifecycle: onStarted when a request is sent, then onLoaded with the ad object or
     * onFailed with a message, and onClosed when an interstitial is dismissed.
     */
    public interface AdCallback {
        void onStarted();

        void onLoaded(Object object);

        void onFailed(String errorMessage);

        void onClosed();
    }

    /**
     * Reduced callback for loadInterstitialWithFallback that receives only the final success or
     * failure.
     */
    public interface LoadCallback {
        void onLoaded(Object object);

        void onFailed(String errorMessage);
    }

    /**
     * On error the unloaded ad object is still passed with adLoaded false; null is passed when the
     * context or placement id is missing.
     */
    public interface NativeAdCallback {
        void onResult(boolean adLoaded, com.facebook.ads.NativeAd facebookNativeAd);
    }

    /**
     * Synchronized entry that loads a Facebook native ad with no callback, so the result only
     * lands in the facebookNativeAds cache.
     */
    public synchronized void loadNativeAd(Context context, String placementId) {
        if (TextUtils.isEmpty(placementId) || context == null) {
            return;
        }
        loadFacebookNativeAd(context, placementId, null);
    }

    /**
     * Requests one AdMob native ad that accepts either the app-install or the content format.
     * Whichever arrives is cached under the unit id and handed to callback.onLoaded. With preLoad
     * true, each impression starts another load of the same unit, which keeps a fresh ad cached.
     */
    public void loadAdmobNativeAd(Context context, final String admobUnitId, final AdCallback callback, final boolean preLoad) {
        if (context == null || TextUtils.isEmpty(admobUnitId)) {
            if (null != callback) {
                callback.onFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(),
                admobUnitId).
                forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd advertisement) {
                        admobNativeAds.put(admobUnitId, advertisement);
                        if (null != callback) {
                            callback.onLoaded(advertisement);
                        }
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                admobNativeAds.put(admobUnitId, contentAd);
                if (null != callback) {
                    callback.onLoaded(contentAd);
                }
            }
        });

        builder.withAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The error code goes into the message as a number; for example, code 3 yields
                // "admob has Failed, errorCode: 3".
                if (null != callback) {
                    callback.onFailed("admob has Failed, errorCode: " + i);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // The reload passes a null callback, so the caller hears only about the first ad;
                // later ads just replace the cache entry.
                if (preLoad) {
                    loadAdmobNativeAd(context, admobUnitId, null, preLoad);
                }
            }
        });

        // Single image, video muted at start, and AdChoices placement 3, the same placement value
        // that preloadAdmobNativeAd uses.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .setAdChoicesPlacement(3).build();
        builder.withNativeAdOptions(adOptions).build();

        // The request always goes out as non-test here.
        loadAdmobAd(builder, false);
    }

    /**
     * Builds the loader from the configured builder and sends one request; isTest adds a test
     * device id. It returns true unconditionally, so the result says nothing about whether an ad
     * will load.
     */
    public boolean loadAdmobAd(@NonNull AdLoader.Builder builder, boolean isTest) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        if (isTest) {
            requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        }
        AdLoader adLoader = builder.build();
        adLoader.loadAd(requestBuilder.build());
        return true;
    }

    /**
     * Loads a Facebook native ad for a placement, or returns the cached one at once when a
     * callback is given. The callback gets onResult(true, ad) on load and onResult(false, ad) on
     * error.
     */
    public void loadFacebookNativeAd(Context context, String placementId, final NativeAdCallback callback) {
        if (TextUtils.isEmpty(placementId) || context == null) {
            if (null != callback) {
                callback.onResult(false, null);
            }
            return;
        }

        // The cache shortcut applies only when a callback exists; without one, as from
        // loadNativeAd, a new request is made, and on success it replaces the cached ad.
        if (facebookNativeAds.containsKey(placementId) && facebookNativeAds.get(placementId) != null
                && null != callback) {
            callback.onResult(true, facebookNativeAds.get(placementId));
            return;
        }

        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context.getApplicationContext(), placementId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Every error code takes the default branch: log the code and message, then report
                // failure with the unloaded ad.
                switch (adError.getErrorCode()) {
                    default:
                        Log.e(LOG_TAG, "adError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        if (null != callback) {
                            callback.onResult(false, nativeAd);
                        }
                        break;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Caches before notifying, so the callback and any later call find the ad in
                // facebookNativeAds.
                facebookNativeAds.put(placementId, nativeAd);
                if (null != callback) {
                    callback.onResult(true, nativeAd);
                }
                Log.d(LOG_TAG, "onAdLoaded: " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click on a cached ad makes loadNativeAd request a replacement, which
                // overwrites the cache entry once it loads.
                if (facebookNativeAds.containsKey(placementId) && facebookNativeAds.get(placementId) != null) {
                    loadNativeAd(context, placementId);
                }
                Log.d(LOG_TAG, "onAdClicked: " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Loads an interstitial with no callback. isTest is passed through as loadInterstitialAd's
     * reloadAfterClose flag, so true makes the ad reload after it is closed. An empty id or a null
     * context only logs.
     */
    public void preloadInterstitialAd(final Context context, @NonNull final String admobUnitId, final boolean isTest) {
        if (TextUtils.isEmpty(admobUnitId) || context == null) {
            Log.e(LOG_TAG, "preLoadInterstitialAd: " + admobUnitId);
            return;
        }
        loadInterstitialAd(context, admobUnitId, isTest, null);
    }

    /**
     * Callback-free AdMob native preload: a loaded app-install or content ad only goes into
     * admobNativeAds under the unit id, ready for hasAdmobNativeAd or takeAdmobNativeAd.
     */
    public void preloadAdmobNativeAd(final Context context, @NonNull final String admobUnitId) {
        if (TextUtils.isEmpty(admobUnitId) || context == null) {
            Log.e(LOG_TAG, "preLoadInterstitialAd: " + admobUnitId);
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, admobUnitId).
                forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd advertisement) {
                        admobNativeAds.put(admobUnitId, advertisement);
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                admobNativeAds.put(admobUnitId, contentAd);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(LOG_TAG, "preload onAdFailedToLoad! errorCode:: " + errorCode + " ");
            }

            @Override
            public void onAdLoaded() {

                Log.e(LOG_TAG, "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(LOG_TAG, "AdColose");
                // A close starts another preload for the same unit, so the cache refills without
                // any action from the caller.
                preloadAdmobNativeAd(context, admobUnitId);
            }
        };
        builder.withAdListener(adListener);

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(3).build();

        builder.withNativeAdOptions(adOptions);
        loadAdmobAd(builder, false);
    }

    /**
     * True only when the id is non-empty, AppConfig.nativeAdDisabled is false, and a non-null ad
     * is cached for the id.
     */
    public boolean hasAdmobNativeAd(String admobId) {
        if (!TextUtils.isEmpty(admobId)
                && !AppConfig.nativeAdDisabled
                && null != admobNativeAds
                && admobNativeAds.containsKey(admobId)
                && admobNativeAds.get(admobId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same conditions as hasAdmobNativeAd but removes the ad it returns, so each cached
     * ad is handed out once. It returns null otherwise, including when native ads are disabled
     * even though one is cached.
     */
    public NativeAd takeAdmobNativeAd(String admobId) {
        NativeAd nativeAdCopy = null;

        // get nativeAd from collection
        if (!TextUtils.isEmpty(admobId)
                && !AppConfig.nativeAdDisabled
                && null != admobNativeAds
                && admobNativeAds.containsKey(admobId)
                && admobNativeAds.get(admobId) != null) {
            nativeAdCopy = admobNativeAds.remove(admobId);
        }
        return nativeAdCopy;
    }

    /**
     * Creates a new InterstitialAd for the unit, sends a request and calls onStarted. On load the
     * ad is cached in interstitialAds and passed to onLoaded; on failure onFailed gets a short
     * error name. With reloadAfterClose true, a close triggers reloadInterstitialAd, which reuses
     * the cached instance.
     */
    public void loadInterstitialAd(final Context context, @NonNull final String admobUnitId, final boolean reloadAfterClose, final AdCallback callback) {
        if (TextUtils.isEmpty(admobUnitId) || context == null) {
            if (null != callback) {
                callback.onFailed("context or admob_ad_unit_id is null");
            }
            return;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(admobUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (null != callback) {
                    callback.onClosed();
                }
                if (reloadAfterClose) {
                    reloadInterstitialAd(admobUnitId);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                String errorMsg = "UNKNOWN";
                // Maps the four known AdRequest error codes to names; any other code stays
                // UNKNOWN.
                switch (i) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorMsg = "INTERNAL_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorMsg = "NO_FILL";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorMsg = "NVALID_REQUEST";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorMsg = "NETWORK_ERROR";
                        break;
                }
                Log.e(LOG_TAG, "AdFailedToLoad errorCode: " + i + " errorMsg: " + errorMsg);
                if (null != callback) {
                    callback.onFailed(errorMsg);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (null != callback) {
                    callback.onLoaded(interstitialAd);
                }
                // Cached only after a successful load, so isInterstitialLoaded and
                // showInterstitialAd find nothing for a unit that is still loading or has failed.
                if (null != interstitialAds) {
                    interstitialAds.put(admobUnitId, interstitialAd);
                }
            }
        });
        // A request is sent only when the ad is neither loading nor loaded; otherwise the callback
        // gets onFailed and no request is made.
        boolean isLoadInterstitial = !interstitialAd.isLoading() && !interstitialAd.isLoaded();
        if (isLoadInterstitial) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            if (null != callback) {
                callback.onStarted();
            }
            Log.d(LOG_TAG, "mInterstitialAd init");
        } else {
            if (null != callback) {
                callback.onFailed("InterstitialAd is not init");
            }
        }
    }

    /**
     * Tries an AdMob native ad for admobUnitId first and, if it fails, loads the interstitial unit
     * named in the nested call, forwarding either result to callback. It returns without calling
     * callback when the context, the callback or the unit id is missing.
     */
    public void loadInterstitialWithFallback(final Context context, String admobUnitId, LoadCallback callback) {
        if (context == null) {
            return;
        }
        if (null == callback) {
            return;
        }
        if (TextUtils.isEmpty(admobUnitId)) {
            return;
        }
        final LoadCallback fCallback = callback;
        final AdController2.AdCallback adCallback = new AdController2.AdCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onLoaded(Object object) {
                fCallback.onLoaded(object);
            }

            // The fallback passes reloadAfterClose false and ignores onStarted and onClosed, so
            // the caller sees only the interstitial's load result.
            @Override
            public void onFailed(String errorMessage) {
                // native ad failed, fall back to an interstitial
                loadInterstitialAd(
                        context,
                        "YOUR_INTERSTITIAL_AD_UNIT_ID",
                        false,
                        new AdCallback() {

                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onLoaded(Object object) {
                                fCallback.onLoaded(object);
                            }

                            @Override
                            public void onFailed(String errorMessage) {
                                fCallback.onFailed(errorMessage);
                            }

                            @Override
                            public void onClosed() {

                            }
                        });
            }

            @Override
            public void onClosed() {

            }
        };
        // preLoad is false, so no new native ad is requested after this one's impression.
        loadAdmobNativeAd(context, admobUnitId, adCallback, false);
    }

    /**
     * Shows the cached interstitial only when it reports loaded, and returns false otherwise; the
     * map entry stays in place after show.
     */
    public boolean showInterstitialAd(@NonNull String admobUnitId) {
        if (!TextUtils.isEmpty(admobUnitId) && isInterstitialLoaded(admobUnitId)) {
            interstitialAds.get(admobUnitId).show();
            return true;
        }
        return false;
    }

    /**
     * Defers to the cached ad's own isLoaded, so having an entry in the map is not enough to
     * return true.
     */
    public boolean isInterstitialLoaded(@NonNull String admobUnitId) {
        if (!TextUtils.isEmpty(admobUnitId) && null != interstitialAds && interstitialAds.containsKey(admobUnitId) && interstitialAds.get(admobUnitId) != null) {
            return interstitialAds.get(admobUnitId).isLoaded();
        }
        return false;
    }

    /**
     * Static so listeners can call it. It reuses the cached InterstitialAd and sends a new request
     * only when that ad is neither loaded nor loading; a unit that never loaded successfully is
     * ignored.
     */
    public static void reloadInterstitialAd(String admobUnitId) {
        if (null != interstitialAds && interstitialAds.containsKey(admobUnitId) && interstitialAds.get(admobUnitId) != null) {
            if (!interstitialAds.get(admobUnitId).isLoaded() && !interstitialAds.get(admobUnitId).isLoading()) {
                interstitialAds.get(admobUnitId).loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Starts the activity only when a native ad is cached for adUnitID, without taking it, and
     * adds extra_show_brand and FLAG_ACTIVITY_NEW_TASK. Otherwise it shows the interstitial unit
     * and returns whether that was shown. When AppConfig.nativeAdDisabled is set, only the
     * interstitial is tried and the result stays false.
     */
    public boolean startIntentWithAd(final Context context, final String adUnitID, final Intent i, boolean showBrand) {
        boolean res = false;
        if (AppConfig.nativeAdDisabled) {
            showInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        } else {
            if (context != null && !TextUtils.isEmpty(adUnitID) && i != null) {

                if (admobNativeAds.containsKey(adUnitID)
                        && admobNativeAds.get(adUnitID) != null) {
                    res = true;
                    i.putExtra("extra_show_brand", showBrand);
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    res = showInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
                }
            }
        }
        return res;
    }

    /**
     * showBrand defaults to true.
     */
    public boolean startIntentWithAd(final Context context, final String adUnitID, final Intent i) {
        return startIntentWithAd(context, adUnitID, i, true);
    }

    /**
     * Detaches the cached Facebook ad from its view; an IllegalStateException from that call is
     * logged, not thrown.
     */
    public void unregisterFacebookView(String placementId) {
        if (facebookNativeAds.containsKey(placementId) && facebookNativeAds.get(placementId) != null) {
            try {
                facebookNativeAds.get(placementId).unregisterView();
            } catch (IllegalStateException ise) {
                Log.e(LOG_TAG, ise.getMessage());
            }
        }
    }

    /**
     * Inflates the matching layout for an AdMob app-install or content ad and fills the title,
     * icon or logo, call to action, body and first image. It then registers those views with the
     * NativeAdView and binds the ad. It returns null for any other object type or when a step
     * throws.
     */
    public View createAdView(Context context, Object object) {
        NativeAdView adView = null;

        try {
            if (object instanceof NativeAppInstallAd) {
                NativeAppInstallAdView installAdView = (NativeAppInstallAdView) LayoutInflater.from(context)
                        .inflate(R.layout.splash_ad_admob_app_install_ad_view, null, false);
                adView = installAdView;
                // Set the headlineView with headline and set the headlineView with returned value.
                TextView headline = (TextView) installAdView.findViewById(R.id.nativeAdTitle);
                headline.setText(((NativeAppInstallAd) object).getHeadline());

                ImageView icon = (ImageView) installAdView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image iconImg = ((NativeAppInstallAd) object).getIcon();
                if (iconImg != null && icon != null) {
                    icon.setImageDrawable(iconImg.getDrawable());
                }

                TextView actionTitle = (TextView) installAdView.findViewById(R.id.nativeAdCallToAction);
                actionTitle.setText(((NativeAppInstallAd) object).getCallToAction());

                TextView desc = (TextView) installAdView.findViewById(R.id.nativeAdBody);
                desc.setText(((NativeAppInstallAd) object).getBody());

                ImageView banner = (ImageView) installAdView.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) object).getImages() != null
                        && !((NativeAppInstallAd) object).getImages().isEmpty()
                        && null != banner) {
                    NativeAd.Image bannerImg = (NativeAd.Image) ((NativeAppInstallAd) object).getImages().get(0);
                    banner.setImageDrawable(bannerImg.getDrawable());
                }

                // Starts the endless bounce on the call-to-action view.
                ViewAnimations.bounceView(actionTitle, true);
                installAdView.setHeadlineView(headline);
                installAdView.setIconView(icon);
                installAdView.setImageView(banner);
                installAdView.setCallToActionView(actionTitle);
                installAdView.setBodyView(desc);
                MediaView mediaView = (MediaView) installAdView.findViewById(R.id.nativeAdMedia);
                // When the ad has video, the media view is shown and the static banner is hidden,
                // so the video takes the image's place.
                if (null != mediaView && ((NativeAppInstallAd) object).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    installAdView.setMediaView(mediaView);
                    if (null != banner) {
                        banner.setVisibility(View.GONE);
                    }
                }
                // The media view is registered even when the ad has no video content.
                installAdView.setMediaView(mediaView);
                installAdView.setNativeAd((NativeAppInstallAd) object);

            } else if (object instanceof NativeContentAd) {
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(context)
                        .inflate(R.layout.splash_ad_admob_app_content_ad_view, null, false);
                adView = contentAdView;
                // Set the headlineView with headline and set the headlineView with returned value.
                TextView headline = (TextView) contentAdView.findViewById(R.id.nativeAdTitle);
                headline.setText(((NativeContentAd) object).getHeadline());

                ImageView logo = (ImageView) contentAdView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image logoImg = ((NativeContentAd) object).getLogo();
                if (logoImg != null && logo != null) {
                    logo.setImageDrawable(logoImg.getDrawable());
                }

                TextView actionTitle = (TextView) contentAdView.findViewById(R.id.nativeAdCallToAction);
                actionTitle.setText(((NativeContentAd) object).getCallToAction());

                TextView desc = (TextView) contentAdView.findViewById(R.id.nativeAdBody);
                desc.setText(((NativeContentAd) object).getBody());

                ImageView banner = (ImageView) contentAdView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) object).getImages() != null
                        && !((NativeContentAd) object).getImages().isEmpty()
                        && null != banner) {
                    NativeAd.Image bannerImg = (NativeAd.Image) ((NativeContentAd) object).getImages().get(0);
                    banner.setImageDrawable(bannerImg.getDrawable());
                }

                ViewAnimations.bounceView(actionTitle, true);
                contentAdView.setHeadlineView(headline);
                contentAdView.setLogoView(logo);
                contentAdView.setImageView(banner);
                contentAdView.setCallToActionView(actionTitle);
                contentAdView.setBodyView(desc);
                contentAdView.setImageView(banner);
                MediaView mediaView = (MediaView) contentAdView.findViewById(R.id.nativeAdMedia);
                if (null != mediaView && ((NativeContentAd) object).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    contentAdView.setMediaView(mediaView);
                    if (null != banner) {
                        banner.setVisibility(View.GONE);
                    }
                }

                contentAdView.setNativeAd((NativeContentAd) object);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as a view id missing from the layout, yields null instead of a
            // partly bound view.
            adView = null;
        }
        return adView;
    }

    /**
     * Releases and empties all three caches. Facebook ads that are loaded get unregisterView,
     * interstitials lose their listener, and AdMob native ads are destroyed. Ads already taken
     * with takeAdmobNativeAd are no longer in the map and are left alone.
     */
    public void destroyAll() {
        if (facebookNativeAds != null && !facebookNativeAds.isEmpty()) {
            for (Map.Entry<String, com.facebook.ads.NativeAd> entry : facebookNativeAds.entrySet()) {
                com.facebook.ads.NativeAd nativeAd = entry.getValue();
                if (null != nativeAd && nativeAd.isAdLoaded()) {
                    try {
                        nativeAd.unregisterView();
                    } catch (IllegalStateException ise) {
                        Log.e(LOG_TAG, ise.getMessage());
                    }
                }
            }
            facebookNativeAds.clear();
        }
        if (interstitialAds != null && !interstitialAds.isEmpty()) {
            for (Map.Entry<String, InterstitialAd> entry : interstitialAds.entrySet()) {
                if (null != entry.getValue()) {
                    entry.getValue().setAdListener(null);
                }
            }
            interstitialAds.clear();
        }
        if (admobNativeAds != null && !admobNativeAds.isEmpty()) {
            for (Map.Entry<String, NativeAd> entry : admobNativeAds.entrySet()) {
                NativeAd nativeAd = entry.getValue();
                // Anything that is not an app-install ad is treated as a content ad, the only
                // other format the loaders put into the map.
                if (nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) nativeAd).destroy();
                } else {
                    ((NativeContentAd) nativeAd).destroy();
                }
            }
            admobNativeAds.clear();
        }
    }

    /**
     * Reads an ad unit id from intentTry's ExtraAdId string extra and, when it is non-empty, opens
     * intentOpen through startIntentWithAd with the brand shown.
     */
    public static void openAdFromIntent(Context context, Intent intentOpen, Intent intentTry) {
        if (intentTry != null && intentTry.getExtras() != null && intentTry.hasExtra("ExtraAdId")) {
            String adId = intentTry.getStringExtra("ExtraAdId");
            if (!TextUtils.isEmpty(adId)) {
                getInstance().startIntentWithAd(context, adId, intentOpen);
            }
        }
    }

    /**
     * Stores the target package in the launchPackage extra, then opens the intent through
     * startIntentWithAd with the more-apps unit id.
     */
    public static void launchAdForPackage(Context context, Intent intent, String pkg) {
        intent.putExtra("launchPackage", pkg);
        getInstance().startIntentWithAd(context, "YOUR_MORE_APPS_AD_UNIT_ID", intent);
    }
}
