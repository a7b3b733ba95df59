/*
 * Shows a full-screen native ad under an optional brand header, then opens the app named by the
 * launchPackage and launchClass extras. The ad comes from MADAdController using the subclass's ad
 * id. The skip button, the back key, onStop and a missing ad all go through
 * launchActivityByIntent, which starts the target at most once and finishes the activity. Removing
 * the extras and setting isActivityLaunched keep later exits from starting the target again, and
 * finish destroys the ad.
 */
package com.obtetix.lib.ad.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.controllers.MADAdController;

/**
 * Full screen activity that shows an optional brand header and an Admob native ad,
 * then launches the activity given by the "launchPackage" / "launchClass" extras.
 */
public abstract class MADAdmobBrandInterstitialActivity extends AppCompatActivity {

    /**
     * Boolean extra: only true shows the brand view, and absent or false hides it.
     */
    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";
    private NativeAd mNativeAd;
    /**
     * Set only after startActivity returns, so a failed launch leaves it false.
     */
    private boolean isActivityLaunched = false;

    protected abstract String getAdId();

    protected abstract String getDisplayString();

    protected abstract int getDisplayIconId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean hasBrand = intent.getBooleanExtra(EXTRA_SHOW_BRAND, false);
        setContentView(R.layout.mad_activity_admob_brand_interstitial_acitivity);

        mNativeAd = MADAdController.getInstance().getAdmobNativeAd(getAdId());

        // inflateView runs first, so wrapAdView is called even when mNativeAd is null. A missing
        // ad or a missing wrapped view both go straight to launching and finishing.
        if (inflateView() && mNativeAd != null) {
            findViewById(R.id.brand).setVisibility(hasBrand ? View.VISIBLE : View.GONE);

            findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivityByIntent(getIntent());
                }
            });
        } else {
            launchActivityByIntent(getIntent());
        }
    }

    /**
     * Brand text and icon are filled only if those views exist, while ad_container must exist.
     * Returns true only when the controller produced a view and it was added.
     */
    public boolean inflateView() {
        TextView text = (TextView) findViewById(R.id.brand_name);
        if (text != null) {
            text.setText(getDisplayString());
        }

        ImageView icon = (ImageView) findViewById(R.id.brand_icon);
        if (icon != null) {
            icon.setImageResource(getDisplayIconId());
        }

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        boolean added = false;
        View unifiedAdView = MADAdController.getInstance().wrapAdView(this, mNativeAd);
        if (unifiedAdView != null) {
            adContainer.addView(unifiedAdView);
            added = true;
        }

        return added;
    }

    public void setSkipBtnImage(int resId) {
        setSkipBtnImage(resId, false, 0);
    }

    /**
     * Puts the image on the skip view's left and clears its text, and changes the background only
     * when hasBg is true. Before setContentView the skip view is not found and nothing changes.
     */
    public void setSkipBtnImage(int resId, boolean hasBg, int bgResId) {
        TextView skip = (TextView) findViewById(R.id.nativeAdSkip);
        if (skip != null) {
            skip.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            skip.setText("");
            if (hasBg) {
                skip.setBackgroundResource(bgResId);
            }
        }
    }

    /**
     * Leaving the screen counts as a skip. Starting the target also stops this activity, but by
     * then the extras are gone, so no second start happens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        launchActivityByIntent(getIntent());
    }

    @Override
    public void finish() {
        finishNativeAd();
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Only the app-install and content subtypes are destroyed, and any other NativeAd is just
     * dropped. Nulling the field makes a repeated finish do nothing.
     */
    private void finishNativeAd() {
        if (mNativeAd != null) {
            if (mNativeAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd nativeAd = (NativeAppInstallAd) mNativeAd;
                nativeAd.destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                NativeContentAd nativeAd = (NativeContentAd) mNativeAd;
                nativeAd.destroy();
            }
            mNativeAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivityByIntent(getIntent());
        }
        // Back is consumed by returning true, so the default back handling never runs; other keys
        // go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes on every call, even when nothing starts. Example: with launchClass empty, the
     * package's launcher intent is used. With launchClass set, that activity must be exported and
     * becomes the component. Any exception, such as getActivityInfo failing on an unknown class,
     * is printed and swallowed.
     */
    private void launchActivityByIntent(Intent intent) {
        if (!isActivityLaunched && intent != null) {
            if (intent.hasExtra("launchPackage")) {
                String launchPackage = intent.getStringExtra("launchPackage");
                String launchClass = intent.getStringExtra("launchClass");

                // The extras are removed before the attempt, so later calls find no launchPackage
                // and do not retry, even after a failure.
                intent.removeExtra("launchPackage");
                intent.removeExtra("launchClass");

                try {
                    if (!TextUtils.isEmpty(launchPackage)) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(launchPackage);
                        if (!TextUtils.isEmpty(launchClass)) {
                            ComponentName component = new ComponentName(
                                    launchPackage, launchClass);
                            if (!getPackageManager().getActivityInfo(component, 0).exported) {
                                throw new SecurityException(
                                        "Activity is not exported: " + component);
                            }
                            // A package with no launcher entry still gets a bare ACTION_MAIN
                            // intent, because the component names the target.
                            if (launchIntent == null) {
                                launchIntent = new Intent(Intent.ACTION_MAIN);
                            }
                            launchIntent.setComponent(component);
                        }

                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Only the presence of copyExtras counts. The remaining extras are
                        // forwarded, and these no longer hold launchPackage or launchClass.
                        if (intent.hasExtra("copyExtras")) {
                            launchIntent.putExtras(intent.getExtras());
                        }

                        startActivity(launchIntent);
                        isActivityLaunched = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        overridePendingTransition(R.anim.mad_screen_fade_in, R.anim.mad_screen_fade_out);
        finish();
    }
}
