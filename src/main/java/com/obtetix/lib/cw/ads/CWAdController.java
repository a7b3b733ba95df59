/*
 * Caches Google Mobile Ads native and interstitial ads per ad unit id in two static concurrent
 * maps that every caller shares through the singleton. loadAdmobNativeAd starts an AdLoader whose
 * listeners store the arriving ad under its unit id and report it through AdLoadCallBack.
 * getAdmobNativeAd reads that cache back, and wrapInsufficientMemFinishCleaningAdView binds an ad
 * into an inflated layout. Interstitials go through getLoadAdmobInterstitialAd to create, register
 * and load an ad, then checkInterstitialLoaded and showAdmobInterstitialAd to display it, and
 * requestNewInterstitial to refill the same instance after it closes. releaseNativeAd and
 * releaseAll destroy cached native ads and empty the caches.
 */
package com.obtetix.lib.cw.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.listeners.CWSimpleAdmobAdListener;
import com.obtetix.lib.ad.utils.MADAnimUtils;

import java.util.concurrent.ConcurrentHashMap;

public class CWAdController {
    //Admob广告缓存
    private static ConcurrentHashMap<String, NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();
    //Admob插屏广告缓存
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();
    //是否使用动画效果
    private boolean isUseAnimationLayout = false;

    public interface SimpleLoadCallBack {
        void AdLoaded(Object object);

        void AdFailed(String reason);
    }

    /**
     * AdStart fires when an interstitial request is sent, AdLoaded carries the ad object, AdClosed
     * fires on interstitial dismissal, and AdFailed carries a reason text; the native path calls
     * only AdLoaded and AdFailed.
     */
    public interface AdLoadCallBack {
        void AdLoaded(Object object);

        void AdStart();

        void AdClosed();

        void AdFailed(String reason);
    }

    /**
     * 单例持有者
     */
    static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when SingletonHolder is first initialised,
         * which happens on the first getInstance call, and class initialisation makes that
         * creation thread-safe.
         */
        private static final CWAdController instance = new CWAdController();

        private SingletonHolder() {
        }
    }

    /**
     * 获取广告管理实例
     */
    public static CWAdController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Google Admob Native Ad.
     */
    public void loadAdmobNativeAd(final Context context, final String source, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload) {
        // A null context or empty unit id fails synchronously through the callback, with no
        // request sent and the cache unchanged.
        if (null != context && !TextUtils.isEmpty(admob_ad_unit_id)) {
            // Uses the application context so the loader does not keep a short-lived context
            // alive; both native formats are registered, and whichever one the server returns is
            // cached under the unit id before the callback sees it.
            AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    sAdmobNativeAdHashMap.put(admob_ad_unit_id, appInstallAd);
                    if (callBack != null) {
                        callBack.AdLoaded(appInstallAd);
                    }
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    sAdmobNativeAdHashMap.put(admob_ad_unit_id, contentAd);
                    if (callBack != null) {
                        callBack.AdLoaded(contentAd);
                    }
                }
            });

            // The source string goes to the CWSimpleAdmobAdListener base, and each override calls
            // super first so the base handling still runs.
            builder.withAdListener(new CWSimpleAdmobAdListener(source) {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (callBack != null) {
                        callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    // With reload set, every impression starts a fresh load for the same unit id
                    // with a null callback, so the next ad quietly replaces the cached one for a
                    // later getAdmobNativeAd call; reload is passed on, so the chain repeats on
                    // each impression.
                    if (reload) {
                        loadAdmobNativeAd(context, source, admob_ad_unit_id, null, reload);
                    }
                }
            });


            // Requests a single image, starts video muted, and passes the AdChoices placement
            // constant through unchanged.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build())
                    .setAdChoicesPlacement(3)
                    .build();

            builder.withNativeAdOptions(adOptions)
                    .build();

            // Returns right away; the result arrives later through the listeners registered above.
            loadAdMobAd(builder, false);
        } else {
            if (null != callBack) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
        }
    }

    /**
     * Admob ad工具方法.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, boolean usePersonalAdMob) {
        // Each call builds a new loader from the given builder with a default AdRequest; the
        // method always returns true, so its result says nothing about whether an ad loaded.
        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        AdLoader adLoader = builder.build();
        adLoader.loadAd(requestBuilder.build());
        return true;
    }

    /**
     * 获取Admob原生广告.
     */
    public NativeAd getAdmobNativeAd(String admob_ad_unit_id) {
        // Returns the cached ad, or null for an empty id or an id never loaded or already
        // released; reading leaves the ad in the cache.
        return !TextUtils.isEmpty(admob_ad_unit_id) && sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null ? sAdmobNativeAdHashMap.get(admob_ad_unit_id) : null;
    }

    /**
     * 加载插屏广告位.
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull final String source, @NonNull final String admob_ad_unit_id, final boolean needReload, final AdLoadCallBack callBack) {
        if (!TextUtils.isEmpty(admob_ad_unit_id) && null != context) {
            // While an ad for this id is still loading, the call returns without invoking any
            // callback.
            if (!checkInterstitialLoading(admob_ad_unit_id)) {
                // A new ad is built when none is loaded for the id, or whenever callBack is null;
                // otherwise the already loaded ad is handed straight back through AdLoaded.
                // Example: first call for id X creates, caches and loads an ad and fires AdStart;
                // a second call during loading does nothing; a call after loading gets AdLoaded
                // with the cached ad.
                if (!checkInterstitialLoaded(admob_ad_unit_id) || null == callBack) {
                    final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
                    mInterstitialAd.setAdUnitId(admob_ad_unit_id);
                    mInterstitialAd.setAdListener(new CWSimpleAdmobAdListener(source) {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (callBack != null) {
                                callBack.AdFailed("errorCode: " + errorCode);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (null != sInterstitialAdConcurrentHashMap) {
                                // Puts this instance again once it is ready, so the cache points
                                // at the ad that actually loaded.
                                sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                            }
                            if (callBack != null) {
                                callBack.AdLoaded(mInterstitialAd);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (null != callBack) {
                                callBack.AdClosed();
                            }
                            // After a close the shown ad is neither loaded nor loading, so
                            // requestNewInterstitial reloads that same cached instance and keeps
                            // this listener and callback.
                            if (needReload) {
                                requestNewInterstitial(admob_ad_unit_id);
                            }
                        }
                    });

                    // A freshly created ad is neither loading nor loaded, so the request branch is
                    // the one normally taken.
                    if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        mInterstitialAd.loadAd(requestBuilder.build());
                        // The new ad is cached only if no loaded ad exists for the id; when
                        // callBack is null and one is loaded, the loaded entry stays until this
                        // ad's own onAdLoaded puts it.
                        if (!checkInterstitialLoaded(admob_ad_unit_id)) {
                            sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                        }
                        if (callBack != null) {
                            callBack.AdStart();
                        }
                        Log.d("mInterstitialAd", "mInterstitialAd init");
                    } else {
                        if (callBack != null) {
                            callBack.AdFailed("InterstitialAd is not init");
                        }
                    }
                }else {
                    if (null != callBack){
                        callBack.AdLoaded(sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id));
                    }
                }
            }
        } else {
            if (null != callBack) {
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
        }
    }

    /**
     * 展示Admob插屏广告.
     */
    public boolean showAdmobInterstitialAd(@NonNull final String admob_ad_unit_id) {
        boolean result = false;
        // Shows the ad only when checkInterstitialLoaded is true and returns false otherwise, so
        // the caller can start a load instead.
        if (!TextUtils.isEmpty(admob_ad_unit_id) && checkInterstitialLoaded(admob_ad_unit_id)) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
            result = true;
        }
        return result;
    }

    /**
     * 检测插屏广告是否已加载.
     */
    public boolean checkInterstitialLoaded(@NonNull final String admob_ad_unit_id) {
        boolean result = false;
        // Delegates to the SDK's isLoaded on the cached instance; an empty id or missing entry
        // gives false.
        if (!TextUtils.isEmpty(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null) {
            return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded();
        }
        return result;
    }

    /**
     * 检测插屏广告是否加载中.
     */
    private boolean checkInterstitialLoading(@NonNull final String admob_ad_unit_id) {
        boolean result = false;
        // Same lookup as checkInterstitialLoaded but asks isLoading, so a failed or finished load
        // reads as not loading.
        if (!TextUtils.isEmpty(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null) {
            return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading();
        }
        return result;
    }

    /**
     * 重新加载插屏广告.
     */
    public static void requestNewInterstitial(String admob_ad_unit_id) {
        // Reissues a request only for a cached ad that is neither loaded nor loading; any other
        // state is a no-op. The instance keeps the listener set at creation, so results still
        // reach the original callback.
        if (null != sInterstitialAdConcurrentHashMap && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded() && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(requestBuilder.build());
        }
    }

    /**
     * 根据adUnitId,释放广告资源.
     */
    public void releaseNativeAd(String admob_ad_unit_id) {
        // Destroys and removes one native ad; any cached ad that is not an app-install ad is cast
        // and destroyed as a content ad.
        if (!TextUtils.isEmpty(admob_ad_unit_id) && null != sAdmobNativeAdHashMap && sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
            NativeAd nativeAd = sAdmobNativeAdHashMap.get(admob_ad_unit_id);
            if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            } else {
                ((NativeContentAd) nativeAd).destroy();
            }
            sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
        }
    }

    /**
     * 释放广告资源.
     */
    public void releaseAll() {
        // Detaches each interstitial listener before clearing, so later load events no longer
        // reach callbacks captured by earlier calls.
        if (null != sInterstitialAdConcurrentHashMap && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            for (ConcurrentHashMap.Entry<String, InterstitialAd> entry : sInterstitialAdConcurrentHashMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }

        if (null != sAdmobNativeAdHashMap && !sAdmobNativeAdHashMap.isEmpty()) {
            // Each native ad is destroyed according to its format, then the whole cache is
            // emptied.
            for (ConcurrentHashMap.Entry<String, NativeAd> entry : sAdmobNativeAdHashMap.entrySet()) {
                NativeAd nativeAd = entry.getValue();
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
     * 是否使用动画效果.
     */
    public boolean isUseAnimationLayout() {
        return isUseAnimationLayout;
    }

    public void setUseAnimationLayout(boolean useAnimationLayout) {
        isUseAnimationLayout = useAnimationLayout;
    }

    public interface OnAdLoadCallBack {
        void loadResult(boolean isSuccess, NativeAd nativeAd);
    }

    /**
     * 清理完成页广告view.
     */
    public View wrapInsufficientMemFinishCleaningAdView(Context context, Object ad) {
        // The ad's format selects the layout; null or any other type returns null before anything
        // is inflated.
        boolean installAd = ad != null && ad instanceof NativeAppInstallAd;
        boolean contentAd = ad != null && ad instanceof NativeContentAd;
        final int adLayoutId;
        if (installAd) {
            adLayoutId = R.layout.cw_insufficient_mem_finish_cleaning_ad_admob_app_install_ad_view;
        } else if (contentAd) {
            adLayoutId = R.layout.cw_insufficient_mem_finish_cleaning_ad_admob_app_content_ad_view;
        } else {
            return null;
        }

        try {
            // Inflated without a parent; the layout root must be the NativeAdView subtype matching
            // the format, and a cast failure lands in the catch and yields null.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(adLayoutId, null, false);
            // Any of these ids may be missing from a layout; each lookup result is checked for
            // null before use.
            TextView titleTextView = (TextView) adView.findViewById(R.id.native_ad_title);
            ImageView iconImageView = (ImageView) adView.findViewById(R.id.native_ad_icon);
            TextView callButton = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
            TextView contentTextView = (TextView) adView.findViewById(R.id.native_ad_subtitle);
            ImageView imageImageView = (ImageView) adView.findViewById(R.id.native_ad_Img);
            MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);

            final CharSequence title;
            final Drawable icon;
            final CharSequence callText;
            final CharSequence content;
            final Drawable imgage;
            if (installAd) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) adView;
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                // App-install ads supply an icon here, while content ads supply a logo into the
                // same icon view further down.
                NativeAd.Image image = appInstallAd.getIcon();
                title = appInstallAd.getHeadline();
                icon = image == null ? null : image.getDrawable();
                callText = appInstallAd.getCallToAction();
                content = appInstallAd.getBody();
                // Only the first image is used; a null or empty image list leaves the image view
                // blank.
                imgage = appInstallAd.getImages() == null || appInstallAd.getImages().isEmpty() ? null : appInstallAd.getImages().get(0).getDrawable();

                appInstallAdView.setHeadlineView(titleTextView);
                appInstallAdView.setIconView(iconImageView);
                appInstallAdView.setImageView(imageImageView);
                appInstallAdView.setCallToActionView(callButton);
                appInstallAdView.setBodyView(contentTextView);
                // When the layout has a media view and the ad has video, the media view is shown
                // and the static image hidden; otherwise the image is shown and the media view's
                // visibility is left as the layout set it.
                if (null != mediaView && appInstallAd.getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    if (null != imageImageView) {
                        imageImageView.setVisibility(View.GONE);
                    }
                } else {
                    if (null != imageImageView) {
                        imageImageView.setVisibility(View.VISIBLE);
                    }
                }
                appInstallAdView.setMediaView(mediaView);
                // The ad is attached after all asset views are registered, so the SDK knows which
                // views belong to it.
                appInstallAdView.setNativeAd((NativeAppInstallAd) ad);
            } else if (contentAd) {
                NativeContentAdView appInstallAdView = (NativeContentAdView) adView;
                NativeContentAd appContentAdView = (NativeContentAd) ad;
                NativeAd.Image image = appContentAdView.getLogo();
                title = appContentAdView.getHeadline();
                icon = image == null ? null : image.getDrawable();
                callText = appContentAdView.getCallToAction();
                content = appContentAdView.getBody();
                imgage = appContentAdView.getImages() == null || appContentAdView.getImages().isEmpty() ? null : appContentAdView.getImages().get(0).getDrawable();

                appInstallAdView.setHeadlineView(titleTextView);
                appInstallAdView.setLogoView(iconImageView);
                appInstallAdView.setImageView(imageImageView);
                appInstallAdView.setCallToActionView(callButton);
                appInstallAdView.setBodyView(contentTextView);
                appInstallAdView.setImageView(imageImageView);
                // Same video-versus-image choice as the app-install branch, decided by the content
                // ad's video controller.
                if (null != mediaView && appContentAdView.getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    if (null != imageImageView) {
                        imageImageView.setVisibility(View.GONE);
                    }
                } else {
                    if (null != imageImageView) {
                        imageImageView.setVisibility(View.VISIBLE);
                    }
                }

                appInstallAdView.setMediaView(mediaView);
                appInstallAdView.setNativeAd((NativeContentAd) ad);
            } else {
                return null;
            }

            // Assets are filled in after registration; a null asset is written as null and clears
            // the view.
            if (null != titleTextView) {
                titleTextView.setText(title);
            }
            if (null != iconImageView) {
                iconImageView.setImageDrawable(icon);
            }
            if (null != callButton) {
                callButton.setText(callText);

                // The call-to-action view gets the floating animation from MADAnimUtils.
                MADAnimUtils.registerFloatingViewAnimator(callButton, true);
            }
            if (null != contentTextView) {
                contentTextView.setText(content);
            }
            if (null != imageImageView) {
                imageImageView.setImageDrawable(imgage);
            }

            return adView;
        } catch (Exception e) {
            return null;
        }
    }

}
