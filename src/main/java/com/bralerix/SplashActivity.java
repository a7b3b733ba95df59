/*
 * Shows the splash layout with the app version, starts loading an interstitial ad, and after a
 * short delay sends the user to NavigationActivity or, when this keyboard is not both enabled and
 * the current input method, to the setup wizard. The delayed step is a single runnable that onStop
 * cancels and onRestart posts again, so navigation only fires while the splash is visible. The ad
 * is kept in a static field so showInterstitialAd can still be called after the splash has
 * finished.
 */
package com.bralerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ikeyboard.theme.petal.R;
import com.bralerix.ad.AdConfig;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.utils.AppUtils;
import com.zendanex.adsdk.nativeads.NativeAd;

public class SplashActivity extends Activity {

    static NativeAd nativeAd;
	/**
	 * Replaced by a new ad on every onCreate, so showInterstitialAd always refers to the latest
	 * one.
	 */
	private static InterstitialAd interstitialAd;

    /**
     * A call made before loading finishes is dropped, not queued.
     */
    public static void showInterstitialAd(){
	    if(interstitialAd != null && interstitialAd.isLoaded())
		    interstitialAd.show();
    }
    private Handler handler = new Handler();
    private final Runnable nextRunnable = new Runnable() {
        public void run() {
            setNextIntent();
        }
    };
    boolean skipAd;

	@Override
	protected void onCreate(final Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.splashmediation);
		// The delay is 4 s when setup is already complete and 3 s when the wizard will be shown.
		handler.postDelayed(nextRunnable, isKeyboardSetupComplete() ? 4000L : 3000L);

		TextView tv = (TextView)findViewById(R.id.app_version_code);
		tv.setText("v." + AppUtils.getVersionName());

		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(AdConfig.INTERSTITIAL_AD_UNIT_ID);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Removing the runnable first keeps at most one pending, so coming back to the screen
		// cannot navigate twice.
		handler.removeCallbacks(nextRunnable);
		handler.postDelayed(nextRunnable, isKeyboardSetupComplete() ? 4000L : 3000L);
	}

	@Override
	protected void onStop() {
		handler.removeCallbacks(nextRunnable);
		super.onStop();
	}


	final boolean isKeyboardSetupComplete() {
		final InputMethodManager imm =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		return SetupActivity.isThisImeEnabled(this /* context */, imm /* imm */)
				&& SetupActivity.isThisImeCurrent(this /* context */, imm /* imm */);
	}

    private void setNextIntent(){
        getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!isKeyboardSetupComplete()) {
            Intent intent = new Intent();
            intent.setClass(this, SetupWizardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, NavigationActivity.class));
            finish();
            if (nativeAd == null) {
                skipAd = true;
            }
        }
    }
}
