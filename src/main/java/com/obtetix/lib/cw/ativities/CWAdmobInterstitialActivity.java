/*
 * Shows a cached native ad as a full-screen activity. onCreate picks the ad to show: by default
 * the loader's current ad, or, when the intent carries a non-negative id, the ad taken from
 * CWAdManager's cache. If there is an ad, it inflates the container and the ad layout, wraps the
 * ad view through the loader, scales margins against a 1080x1920 design and builds a bounce
 * animation for the call-to-action button. A self-reposting runnable replays that bounce while the
 * activity is resumed. The cancel button, back, and onStop all end in finish, which destroys the
 * registered ad.
 */
package com.obtetix.lib.cw.ativities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.utils.CWAdmobNativeAdLoader;

public class CWAdmobInterstitialActivity extends Activity {
    // 全屏广告
    // Native ad
    private NativeAd mNativeAd;
    // Native ad container
    private ViewGroup mAdContainer;
    private ImageView mNativeAdIcon;
    private TextView mNativeAdTitle;
    private MediaView mNativeAdMediaView;
    private TextView mNativeAdBody;
    protected LinearLayout mNativeAdBodyView;
    private LinearLayout mNativeAdStarRating;
    private ImageView mCancelView;
    private TextView mNativeAdCallToAction;
    // Native ad content view
    protected ViewGroup mContentView;
    private boolean isAdRegistered;
    private DisplayMetrics mDm;
    // native ads id
    private int mNativeAdId = -1;
    // Key of native ad id
    public static final String EXTRA_KEY_NATIVE_AD_ID = "EXTRA_KEY_NATIVE_AD_ID";

    private ValueAnimator mTranslationYAnimation;
    /**
     * Cancels any bounce still running, restarts it, then reposts itself on the button every 1500
     * ms. The loop ends once the animator is nulled by clearAnimation or onDestroy, because the
     * guard then fails; onPause also removes the pending post.
     */
    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTranslationYAnimation != null && mNativeAdCallToAction != null) {
                mTranslationYAnimation.cancel();
                anim();
                mNativeAdCallToAction.postDelayed(this, 1500);
            }
        }
    };

    public void setTranslationYAnimation() {
        // Moves the button 16 px down and back over 300 ms per pass. A repeat count of 2 with
        // REVERSE gives three passes (down, up, down), so one burst takes 900 ms and leaves 600 ms
        // still before the next 1500 ms tick.
        mTranslationYAnimation = ObjectAnimator.ofFloat(mNativeAdCallToAction,
                View.TRANSLATION_Y,
                0,
                16);
        mTranslationYAnimation.setDuration(300);
        mTranslationYAnimation.setRepeatCount(2);
        mTranslationYAnimation.setRepeatMode(ValueAnimator.REVERSE);
    }

    /**
     * After this the animation runnable's guard fails on its next tick, so the repeating loop
     * stops too.
     */
    public void clearAnimation() {
        if (mTranslationYAnimation != null) {
            mTranslationYAnimation.cancel();
        }
        mTranslationYAnimation = null;
    }

    public void anim() {
        if (mTranslationYAnimation != null && mNativeAdCallToAction != null) {
            mTranslationYAnimation.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null) getActionBar().hide();

        // The loader's ad is the default. It stays in use unless an id in the extras points
        // elsewhere.
        mNativeAd = CWAdmobNativeAdLoader.getInstance().getNativeAd();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns -1 when the key is absent, so any extras bundle without this key
                // keeps the loader's ad.
                mNativeAdId = bundle.getInt(EXTRA_KEY_NATIVE_AD_ID, -1);
                if (mNativeAdId >= 0) {
                    CWAdManager manager = CWAdManager.getInstance();
                    if (manager.hasCachedNativeAd(mNativeAdId)) {
                        mNativeAd = manager.consumeCachedNativeAd(mNativeAdId);
                    } else {
                        // The requested id has no cached ad, so nothing is shown. onResume then
                        // sees the null ad and finishes at once.
                        mNativeAd = null;
                    }
                }
            }
        }


        if (mNativeAd != null) {
            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDm);
            // mContentView must exist before inflateView runs, because inflateView calls
            // removeView on it.
            mContentView = (ViewGroup) View.inflate(getBaseContext(), getLayoutRes(), null);
            mAdContainer = (ViewGroup) mContentView.findViewById(R.id.ad_container);
            View adView = inflateView();
            mAdContainer.addView(adView, 0);
            setContentView(mContentView);
            // reLayout needs both mDm and the views that inflateView looked up, so it must come
            // after both.
            reLayout();
            // The animator is built only after inflateView has found the button. Until then the
            // runnable's guard fails and no bounce runs.
            setTranslationYAnimation();
        }


        // When there is no ad, no content view was set, so this lookup may find nothing; the null
        // check covers that case.
        mCancelView = (ImageView) findViewById(R.id.nativeAdCancel);

        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNativeAd == null) {
            finish();
        } else {
            // start animation delay
            if (mNativeAdCallToAction != null) {
                mNativeAdCallToAction.removeCallbacks(animationRunnable);
                // Removing first keeps repeated resumes from stacking two bounce loops. Posting
                // starts the first bounce after the view is laid out.
                mNativeAdCallToAction.post(animationRunnable);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop animation before pause
        if (mNativeAdCallToAction != null) {
            mNativeAdCallToAction.removeCallbacks(animationRunnable);
        }
    }


    @Override
    public void finish() {
        // The result is set before super.finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
        // finish can run more than once, for example after cancel and again from onStop. Clearing
        // isAdRegistered and the ad after destroy means the ad is destroyed only once.
        if (isAdRegistered && mNativeAd != null) {
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mNativeAd = null;
            mNativeAdMediaView = null;
            isAdRegistered = false;
        }
    }


    /**
     * Inflates the ad layout and wraps it into the native ad view.
     */
    public View inflateView() {
        // The ad layout must contain every id looked up here. reLayout and the animation use these
        // views without null checks.
        ViewGroup adView = (ViewGroup) View.inflate(this, getAdLayoutRes(), null);

        mNativeAdMediaView = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        mNativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        mNativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        mNativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout) adView.findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout) adView.findViewById(R.id.nativeAdStarRating);
        isAdRegistered = true;
        Log.e("Facebook", "inflate");
        mContentView.removeView(adView);
        // The wrapped view returned here, not the raw layout, becomes child 0 of the ad container.
        return CWAdmobNativeAdLoader.wrapAdView(getBaseContext(), mNativeAd, adView);
    }


    public void reLayout() {
        // All values are in 1080x1920 design pixels, scaled to the real screen. On a 720x1280
        // display, getWidth(54) = 36 and getHeight(108) = 72. The cast needs the body view's
        // parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();
        params.setMargins(getWidth(54), getHeight(108), getWidth(54), getHeight(108));
        mNativeAdBodyView.setLayoutParams(params);

        // Both icon bounds use the height scale, so the cap stays square at 10% of the screen
        // height.
        mNativeAdIcon.setMaxHeight(getHeight(192));
        mNativeAdIcon.setMaxWidth(getHeight(192));

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        titleParams.bottomMargin = getHeight(48);
        titleParams.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(titleParams);

        LinearLayout.LayoutParams starParams = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        starParams.setMargins(0, 0, 0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(starParams);


        LinearLayout.LayoutParams callParams = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        callParams.leftMargin = getWidth(30);
        callParams.rightMargin = getWidth(30);
        callParams.topMargin = getHeight(168);
        callParams.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(callParams);
        Log.e("Facebook", "reLayout");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen, for example going home, closes the ad for
        // good instead of keeping it in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running bounce from animating a view whose activity is gone.
        if (mTranslationYAnimation != null) {
            mTranslationYAnimation.cancel();
        }
        mTranslationYAnimation = null;
    }

    /**
     * mDm is set only when an ad was present in onCreate, so these helpers must not be called
     * otherwise. With a 1080 px wide screen, the input is returned unchanged.
     */
    public int getWidth(float x) {
        return (int) (mDm.widthPixels * (x / 1080));
    }

    public int getHeight(float y) {
        return (int) (mDm.heightPixels * (y / 1920));
    }

    /**
     * Subclasses can override these layouts, but the replacements must keep the ids looked up in
     * onCreate and inflateView.
     */
    public int getLayoutRes() {
        return R.layout.cw_activity_admob_interstitial;
    }

    public int getAdLayoutRes() {
        return R.layout.cw_admob_ad_fullscreen;
    }
}
