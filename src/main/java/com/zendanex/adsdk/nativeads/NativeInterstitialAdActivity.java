package com.zendanex.adsdk.nativeads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's full-screen native ad that NativeAdManager.showInterstitialAd starts:
 * a plain screen that shows no ad.
 */
public class NativeInterstitialAdActivity extends Activity {
}
