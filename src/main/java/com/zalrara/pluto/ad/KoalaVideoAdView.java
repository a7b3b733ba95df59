package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrara.pluto.callback.AdCallbacks;
import com.zendanex.adsdk.common.AdSwitches;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.nativeads.NativeAdInfo;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Logger;
import com.zendanex.adsdk.utils.MainThread;
import com.zendanex.adsdk.utils.NetworkUtils;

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
	private boolean adLoadTimeoutFlag = false;
	
	
	
	public KoalaVideoAdView(Context context) {
		super(context);
		mContext=context;
		
	}
	
	public KoalaVideoAdView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		
	}
	
	final boolean isAdLoadTimeout() {
        return adLoadTimeoutFlag;
    }

    final void setAdLoadTimeoutFlag(boolean adLoadTimeoutFlag) {
        this.adLoadTimeoutFlag = adLoadTimeoutFlag;
    }
	
	
	@SuppressLint("NewApi")
	public void destroyVideoView() {
		if (null != mWebView) {
			mWebView.onPause();
			mWebView.destroy();
		}
	}
	
	public void loadISVideoAd(final NativeAdInfo ad,NativeAdListener . RequestVideoAdListener listener) {
		try {
			mCloseBtn = new Button(mContext);
			mCloseBtn.getBackground().setAlpha(0);
			mCloseBtn.setTextColor(Color.parseColor("#FFFFFF"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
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
			try {
						PackageInfo pi = mContext.getPackageManager().getPackageInfo(
								mContext.getPackageName(), 0);
						versionCode = pi.versionName;
						bundleId=pi.packageName;
						
							} catch (Exception ignored) {
					
					}
			String id=NetworkUtils.getAdvertisingId(mContext);
			if(null==id)
				id = "";
			String wringquest= IS_VIDEO_URL+ "?"+"version_code="+versionCode+"&gaid="+id+"&bundle_id="+bundleId;
			mWebView.loadUrl(wringquest);
			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(-1, -1);
			vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mWebView.setLayoutParams(vlp);
			this.addView(mWebView);
			MainThread.getHandler().postDelayed(loadTimeoutTask, AdConfig.loadTimeout);
			this.addView(mCloseBtn, params);

		} catch (Exception e) {
			 if (Logger.isEnabled())
	              Logger.error(AdSwitches.exceptionToString(e));
			AdCallbacks.onVideoError(listener, "video no fill");
		}
	}
}
