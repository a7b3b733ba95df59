package com.zalrara.pluto.ad;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.zalrara.pluto.callback.AdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Logger;

public class JSInteration {
	final KoalaVideoAdView adView;
	private NativeAdListener . RequestVideoAdListener requestVideoAdListener;
	
	public JSInteration(KoalaVideoAdView adView, NativeAdListener . RequestVideoAdListener requestVideoAdListener) {
        this.adView = adView;
        this.requestVideoAdListener = requestVideoAdListener;
	}
	
	@JavascriptInterface
	public void notifyVideoClick() {
		 if (Logger.isEnabled())
      	   Logger.log("video ad is clicked");
		 AdCallbacks.onVideoClick(requestVideoAdListener);
	}

	@JavascriptInterface
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void notifyVideoComplete() {
		if (Logger.isEnabled())
      	   Logger.log("video ad is completed");
		 AdCallbacks.onVideoComplete(requestVideoAdListener);
	}
	
	@JavascriptInterface
	public void notifyVideoError() {
		if (Logger.isEnabled())
      	   Logger.log("video ad is error");
		AdCallbacks.onVideoError(requestVideoAdListener,"video no fill");
	}
	
	@JavascriptInterface
	public void notifyVideoImpression() {
		if (Logger.isEnabled())
      	   Logger.log("video ad is impressioned");
		adView.setAdLoadTimeoutFlag(false);
		AdCallbacks.onVideoImpression(requestVideoAdListener);
		
	}

}
