/*
 * Loads a video ad page into a WebView that fills this layout, with a close button drawn above it.
 * The page's events pass through JSInteration to a VideoAdEventHandler. On success that handler
 * starts the close count-down, on failure or close it destroys the WebView, and it forwards every
 * event to the caller's listener. A shared timeout flag is set when the page starts and cleared by
 * the page's impression or error. LoadTimeoutTask checks it after the remote timeout and reports a
 * timeout if it is still set.
 */
package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixvonix.lib.AdCallbackNotifier;
import com.ixvonix.lib.AdPacketCodec;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.DeviceInfo;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.NativeAdInfo;
import com.ixvonix.lib.RemoteConfig;
import com.zendanex.adsdk.nativeads.NativeAdListener;

/***
 *
 * 播放视频广告的view
 * 
 */

public class KoalaVideoAdView extends RelativeLayout {
	private static final String IS_VIDEO_URL = "http://api.video-ads.example/api/video";
	private Button mCloseBtn;
	private Context mContext;
	private WebView mWebView;
	/**
	 * Both the page's JavaScript calls and the main-thread timeout task touch this flag, so it is
	 * only read and written under the view's monitor.
	 */
	private boolean adLoadTimeoutFlag = false;
	
	
	
	public KoalaVideoAdView(Context context) {
		super(context);
		mContext=context;
		
	}
	
	public KoalaVideoAdView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		
	}
	
	final synchronized boolean isAdLoadTimeout() {
        return adLoadTimeoutFlag;
    }

    final synchronized void setAdLoadTimeoutFlag(boolean adLoadTimeoutFlag) {
        this.adLoadTimeoutFlag = adLoadTimeoutFlag;
    }
	
	
	@SuppressLint("NewApi")
	public void destroyVideoView() {
		if (null != mWebView) {
			mWebView.onPause();
			mWebView.destroy();
		}
	}
	
	/**
	 * Each call adds another WebView and button and replaces the fields. Any exception during
	 * setup is logged and reported to the listener as "video no fill".
	 */
	public void loadISVideoAd(final NativeAdInfo ad,NativeAdListener . RequestVideoAdListener listener) {
		try {
			mCloseBtn = new Button(mContext);
			mCloseBtn.getBackground().setAlpha(0);
			mCloseBtn.setTextColor(Color.parseColor("#FFFFFF"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Counts 5000 ms in 1000 ms steps on the close button, and only
			// VideoAdEventHandler.onSuccess starts it.
			VideoCloseCountDownTimer videoCloseTimer = new VideoCloseCountDownTimer(
					this, 5000, 1000, mCloseBtn, "close", this, listener);
			
			LoadTimeoutTask loadTimeoutTask = new LoadTimeoutTask(this, listener);

			mWebView = new WebView(mContext);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new JSInteration(this,
					new VideoAdEventHandler(this, listener, videoCloseTimer)),
					"videoListener");
			mWebView.setWebViewClient(new VideoWebViewClient(this));
			String versionCode="";
			String bundleId="";
			// If the package lookup fails, the version and bundle id stay empty strings and the
			// request is still sent.
			try {
						PackageInfo pi = mContext.getPackageManager().getPackageInfo(
								mContext.getPackageName(), 0);
						versionCode = pi.versionName;
						bundleId=pi.packageName;
						
							} catch (Exception ignored) {
					
					}
			String id=DeviceInfo.getGoogleAdId(mContext);
			if(null==id)
				id = "";
			// For example, versionName 1.2, a null ad id and package a.b give
			// "?version_code=1.2&gaid=&bundle_id=a.b".
			String wringquest= IS_VIDEO_URL+ "?"+"version_code="+versionCode+"&gaid="+id+"&bundle_id="+bundleId;
			mWebView.loadUrl(wringquest);
			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(-1, -1);
			vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mWebView.setLayoutParams(vlp);
			this.addView(mWebView);
			// With a remote timeout of 10, the task runs after 10 * 1000L = 10000 ms. It is posted
			// only if setup got this far without an exception.
			AgentHandlers.getMainHandler().postDelayed(loadTimeoutTask, RemoteConfig.getAdReqTimeout() * 1000L);
			// Added after the WebView, so it is drawn above the video.
			this.addView(mCloseBtn, params);

		} catch (Exception e) {
			 if (Logger.isEnabled())
	              Logger.logError(AdPacketCodec.stackTraceToString(e));
			AdCallbackNotifier.onVideoError(listener, "video no fill");
		}
	}

	/**
	 * The page has started loading: until its impression arrives the load may time out.
	 */
	static class VideoWebViewClient extends WebViewClient {
		private final KoalaVideoAdView adView;

		VideoWebViewClient(KoalaVideoAdView adView) {
			this.adView = adView;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			adView.setAdLoadTimeoutFlag(true);
		}
	}

	/**
	 * No impression before the timeout: the video has no fill and its view goes.
	 */
	static class LoadTimeoutTask implements Runnable {
		private final KoalaVideoAdView adView;
		private final NativeAdListener.RequestVideoAdListener listener;

		LoadTimeoutTask(KoalaVideoAdView adView, NativeAdListener.RequestVideoAdListener listener) {
			this.adView = adView;
			this.listener = listener;
		}

		@Override
		public void run() {
			boolean timedOut;
			synchronized (adView) {
				timedOut = adView.isAdLoadTimeout();
				if (timedOut) {
					adView.setAdLoadTimeoutFlag(false);
				}
			}
			if (timedOut) {
				adView.destroyVideoView();
				AdCallbackNotifier.onVideoError(listener, "video load timeout");
			}
		}
	}

	/**
	 * The page's video events for the caller's listener; the shown video starts the close button's
	 * count-down.
	 */
	static class VideoAdEventHandler implements NativeAdListener.RequestVideoAdListener {
		private final KoalaVideoAdView adView;
		private final NativeAdListener.RequestVideoAdListener listener;
		private final VideoCloseCountDownTimer closeTimer;

		VideoAdEventHandler(KoalaVideoAdView adView, NativeAdListener.RequestVideoAdListener listener,
				VideoCloseCountDownTimer closeTimer) {
			this.adView = adView;
			this.listener = listener;
			this.closeTimer = closeTimer;
		}

		@Override
		public void onSuccess() {
			// Until this runs, the close button has no click listener and shows no count-down.
			closeTimer.start();
			listener.onSuccess();
		}

		@Override
		public void onFailure(String message, int errorCode) {
			adView.destroyVideoView();
			listener.onFailure(message, errorCode);
		}

		@Override
		public void onComplete() {
			listener.onComplete();
		}

		@Override
		public void onClosed() {
			adView.destroyVideoView();
			listener.onClosed();
		}

		@Override
		public void onClick() {
			listener.onClick();
		}
	}
}
