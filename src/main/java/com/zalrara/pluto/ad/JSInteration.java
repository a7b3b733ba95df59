/*
 * Bridges the page's JavaScript to the ad listener. KoalaVideoAdView registers it under the name
 * "videoListener". Each method logs when logging is enabled, then passes the event to
 * AdCallbackNotifier with the stored listener. The error and impression events also clear the
 * view's load-timeout flag, so a pending LoadTimeoutTask finds nothing to report.
 */
package com.zalrara.pluto.ad;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.ixvonix.lib.AdCallbackNotifier;
import com.ixvonix.lib.Logger;
import com.zendanex.adsdk.nativeads.NativeAdListener;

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
      	   Logger.logDebug("video ad is clicked");
		 AdCallbackNotifier.onVideoClick(requestVideoAdListener);
	}

	@JavascriptInterface
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void notifyVideoComplete() {
		if (Logger.isEnabled())
      	   Logger.logDebug("video ad is completed");
		 AdCallbackNotifier.onVideoComplete(requestVideoAdListener);
	}
	
	@JavascriptInterface
	public void notifyVideoError() {
		if (Logger.isEnabled())
      	   Logger.logDebug("video ad is error");
		// The flag is cleared before the error is reported, so the timeout task cannot report a
		// second failure for the same load.
		adView.setAdLoadTimeoutFlag(false);
		AdCallbackNotifier.onVideoError(requestVideoAdListener,"video no fill");
	}
	
	@JavascriptInterface
	public void notifyVideoImpression() {
		if (Logger.isEnabled())
      	   Logger.logDebug("video ad is impressioned");
		adView.setAdLoadTimeoutFlag(false);
		AdCallbackNotifier.onVideoImpression(requestVideoAdListener);
		
	}

}
