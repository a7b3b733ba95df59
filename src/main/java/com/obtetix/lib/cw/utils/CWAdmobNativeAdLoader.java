/*
 * Loads one AdMob native ad (app-install or content) for an ad unit id read from string resources,
 * keeps the latest loaded ad in a lazily created shared instance, and builds a view tree for such
 * an ad. The static loadAd picks the unit, and the instance loadAd fires the request through
 * loadAdmobNativeAd. Its callbacks store the ad in mNativeAd before telling the
 * CWSimpleAdListener. When the unit id is empty or the native request fails, control passes to
 * CWAdManager's splash interstitial with the same listener. Callers read getNativeAd after
 * onAdLoaded and pass it, with an inflated layout, to wrapAdView.
 */
package com.obtetix.lib.cw.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.listeners.CWSimpleAdListener;
import com.obtetix.lib.cw.manager.CWAdManager;

public class CWAdmobNativeAdLoader {

	/**
	 * Created on first use in getInstance; there is no locking around it.
	 */
	private static CWAdmobNativeAdLoader sAdmobNativeAdLoader;

	/**
	 * Holds the last ad delivered by either load callback. Each successful load overwrites it and
	 * nothing here clears it, so after a failed load it still holds the earlier ad, or null.
	 */
	private NativeAd mNativeAd;
	/**
	 * Holds the builder used for the most recent request, exposed through getAdLoader. It stays
	 * null until a load runs with a non-empty unit id.
	 */
	private AdLoader.Builder mBuilder;

	/**
	 * A null listener is replaced by a fresh CWSimpleAdListener so the callbacks below never
	 * dereference null.
	 */
	public static void loadAd(@Nullable final CWSimpleAdListener ad) {
		final CWSimpleAdListener simpleAdListener = ad == null ? new CWSimpleAdListener() : ad;
		// The unit id comes from the string resource named banner_ad_unit_id; if that is missing
		// or empty, the request goes straight to the interstitial path.
		String adunit = getAdUnitId("banner_ad_unit_id");
		if (TextUtils.isEmpty(adunit)) {
			CWAdManager.getInstance().loadAdmobInterstitialAd(CWAdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);
		} else {
			CWAdmobNativeAdLoader.getInstance().loadAd(CWApp.getContext(),
					adunit, simpleAdListener);
		}
	}

	/**
	 * Resolves a string resource by name through CWResUtils with the application context. A null
	 * or empty name returns null without any lookup.
	 */
	public static String getAdUnitId(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		return CWResUtils.getString(CWApp.getContext(), name);
	}

	/**
	 * With an empty adUnitId nothing happens and the listener gets no callback at all. Otherwise
	 * each call starts a new request and replaces mBuilder.
	 */
	public void loadAd(@NonNull Context context, @NonNull final String adUnitId, @NonNull final CWSimpleAdListener simpleAdListener) {
		if (!TextUtils.isEmpty(adUnitId)) {
			mBuilder = loadAdmobNativeAd(context, adUnitId,
					new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
						@Override
						public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
							// The ad is stored before notifying, so a listener that calls
							// getNativeAd inside onAdLoaded sees this ad.
							mNativeAd = ad;
							simpleAdListener.onAdLoaded();
						}
					},
					new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(NativeContentAd ad) {
							mNativeAd = ad;
							simpleAdListener.onAdLoaded();
						}
					},
					new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							simpleAdListener.onAdClosed();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
							// The listener is not told of the native failure. It is handed to the
							// interstitial load instead, which reports that outcome.
							CWAdManager.getInstance().loadAdmobInterstitialAd(CWAdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);
						}

						@Override
						public void onAdLeftApplication() {
							super.onAdLeftApplication();
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							// Opening the ad is reported to the listener as a click.
							simpleAdListener.onAdClicked();
						}
					}
			);
		}
	}

	/**
	 * Not synchronized, so it relies on calls coming from one thread.
	 */
	public static CWAdmobNativeAdLoader getInstance() {
		if (sAdmobNativeAdLoader == null) {
			sAdmobNativeAdLoader = new CWAdmobNativeAdLoader();
		}
		return sAdmobNativeAdLoader;
	}

	public NativeAd getNativeAd() {
		return mNativeAd;
	}

	public AdLoader.Builder getAdLoader(){
		return mBuilder;
	}

	/**
	 * Customized AmdmobNative Ad wrapper.
	 */
	public static AdLoader.Builder loadAdmobNativeAd(Context context, String adunitID, final NativeAppInstallAd.OnAppInstallAdLoadedListener adLoadedListener, final NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener, AdListener adListener) {
		// Uses bottom-left as the default AdChoices placement.
		return loadAdmobNativeAd(context, adunitID, adLoadedListener, contentAdLoadedListener, adListener, NativeAdOptions.ADCHOICES_BOTTOM_LEFT);
	}

	/**
	 * Customized AmdmobNative Ad wrapper.
	 */
	public static AdLoader.Builder loadAdmobNativeAd(Context context, String adunitID, final NativeAppInstallAd.OnAppInstallAdLoadedListener adLoadedListener, final NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener, AdListener adListener, int adChoicePosition) {

		// Any placement outside 0 to ADCHOICES_BOTTOM_LEFT falls back to bottom-left; for example,
		// -1 becomes bottom-left, while a value in range is kept.
		if (adChoicePosition < 0 || adChoicePosition > NativeAdOptions.ADCHOICES_BOTTOM_LEFT) {
			adChoicePosition = NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
		}
		AdLoader.Builder builder = new AdLoader.Builder(context, adunitID);

		if (builder != null) {
			// Registers both native formats on one loader, asks for a single image and muted
			// video, then builds the AdLoader and sends a plain AdRequest at once. The returned
			// builder is not needed for the load to proceed.
			builder.forAppInstallAd(adLoadedListener)
					.forContentAd(contentAdLoadedListener)
					.withAdListener(adListener)
					.withNativeAdOptions(new NativeAdOptions.Builder().
							setRequestMultipleImages(false).
							setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).
							setAdChoicesPlacement(adChoicePosition).build())
					.build().loadAd(new AdRequest.Builder().build());
			return builder;
		}
		return null;
	}

	/**
	 * Wraps an inflated layout in the native ad view that matches the ad's type and fills it from
	 * the ad. rootView must contain the nativeAdTitle, nativeAdCallToAction and nativeAdBody
	 * TextViews, because these are used without null checks; the icon, image and media views are
	 * optional. Returns null when the ad is neither format, or when any exception is thrown, such
	 * as from a missing title view.
	 */
	public static View wrapAdView(final Context context,final Object ad, View rootView) {
		try {
			View finalView = null;
			// Makes rootView fill the ad view it is added to next.
			rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (ad instanceof NativeAppInstallAd) {
				final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
				nativeAppInstallAdView.addView(rootView);
				TextView headLineView = (TextView) rootView.findViewById(R.id.nativeAdTitle);
				headLineView.setText(((NativeAppInstallAd) ad).getHeadline());
				ImageView iconImageView = (ImageView) rootView.findViewById(R.id.nativeAdIcon);
				final NativeAd.Image image = ((NativeAppInstallAd) ad).getIcon();
				// The icon is set only when both the ad's icon and the nativeAdIcon view exist.
				if (image != null && iconImageView != null)
					iconImageView.setImageDrawable(image.getDrawable());
				TextView ctaView = (TextView) rootView.findViewById(R.id.nativeAdCallToAction);
				ctaView.setText(((NativeAppInstallAd) ad).getCallToAction());
				TextView descView = (TextView) rootView.findViewById(R.id.nativeAdBody);
				descView.setText(((NativeAppInstallAd) ad).getBody());
				ImageView imageView = (ImageView) rootView.findViewById(R.id.nativeAdImg);
				// Only the first image is shown, in line with the single-image request made in
				// loadAdmobNativeAd.
				if (((NativeAppInstallAd) ad).getImages() != null && !((NativeAppInstallAd) ad).getImages().isEmpty() && imageView != null)
					imageView.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());

				// Registering the asset views tells the SDK which views belong to the ad.
				nativeAppInstallAdView.setHeadlineView(headLineView);
				nativeAppInstallAdView.setIconView(iconImageView);
				nativeAppInstallAdView.setImageView(imageView);
				nativeAppInstallAdView.setCallToActionView(ctaView);
				nativeAppInstallAdView.setBodyView(descView);

				MediaView mediaView=(MediaView) rootView.findViewById(R.id.nativeAdMedia);
				if (mediaView != null) {
					// Here the media view is registered only when the ad has video content.
					if (((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
						nativeAppInstallAdView.setMediaView(mediaView);
					}
				}

				// setNativeAd is posted to the view's message queue, so it runs after this method
				// returns and after all asset views above are registered.
				nativeAppInstallAdView.post(new Runnable() {

					@Override
					public void run() {
						nativeAppInstallAdView.setNativeAd(((NativeAppInstallAd) ad));
					}

				});
				nativeAppInstallAdView.setMediaView(mediaView);
				finalView = nativeAppInstallAdView;
			} else if (ad instanceof NativeContentAd) {
				final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
				nativeContentAdView.addView(rootView);
				TextView headLineView = (TextView) rootView.findViewById(R.id.nativeAdTitle);
				headLineView.setText(((NativeContentAd) ad).getHeadline());
				ImageView iconImageView = (ImageView) rootView.findViewById(R.id.nativeAdIcon);
				// Content ads supply a logo rather than an icon, and the logo fills the same
				// nativeAdIcon slot.
				final NativeAd.Image image = ((NativeContentAd) ad).getLogo();
				if (image != null && iconImageView != null)
					iconImageView.setImageDrawable(image.getDrawable());
				TextView ctaView = (TextView) rootView.findViewById(R.id.nativeAdCallToAction);
				ctaView.setText(((NativeContentAd) ad).getCallToAction());
				TextView descView = (TextView) rootView.findViewById(R.id.nativeAdBody);
				descView.setText(((NativeContentAd) ad).getBody());
				ImageView imageView = (ImageView) rootView.findViewById(R.id.nativeAdImg);
				if (((NativeContentAd) ad).getImages() != null && !((NativeContentAd) ad).getImages().isEmpty() && imageView != null)
					imageView.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
				nativeContentAdView.setHeadlineView(headLineView);
				nativeContentAdView.setLogoView(iconImageView);
				nativeContentAdView.setImageView(imageView);
				nativeContentAdView.setCallToActionView(ctaView);
				nativeContentAdView.setBodyView(descView);
				nativeContentAdView.setImageView(imageView);
				nativeContentAdView.post(new Runnable() {
					@Override
					public void run() {
						nativeContentAdView.setNativeAd(((NativeContentAd) ad));
					}
				});
				finalView = nativeContentAdView;
			}

			return finalView;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
