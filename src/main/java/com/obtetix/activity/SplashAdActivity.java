/*
 * Runs a full-screen splash screen with a spinning, frame-cycling loader and a fake progress count
 * from 0 to 100 while an interstitial ad loads. onPostCreate picks the tick speed and timeout from
 * the network state and starts three handler timers. It also starts the ad load when online.
 * Whichever comes first ends the splash through launchNextActivity and finish: the ad-loaded
 * callback, the "ad_loaded" local broadcast, or the timeout. A close-system-dialogs broadcast ends
 * it without launching anything. onDestroy unregisters the receivers and stops the timers and
 * animation.
 */
package com.obtetix.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonix.lib.AdController2;
import com.ixvonix.lib.NetworkUtils;
import com.ixvonix.lib.Resources4;

import java.util.Random;

@BaseActivity.PageName(name = "page_splash")
public abstract class SplashAdActivity extends BaseActivity {

    private static final int MAX_PROGRESS = 100;
    private static final int FIRST_TICK_DELAY = 600;

    private static final int OFFLINE_AD_DELAY = 30;
    /**
     * Milliseconds between progress ticks. Reaching 100 takes about 100 × 70 = 7000 ms online and
     * 100 × 30 = 3000 ms offline, which matches the timeouts below.
     */
    private static final int ONLINE_AD_DELAY = 70;
    private static final int OFFLINE_TIMEOUT = 3000;
    private static final int ONLINE_TIMEOUT = 7000;

    /**
     * The thresholds fall in 20..54 and 55..79, so they never coincide. They are chosen once per
     * process because the fields are static.
     */
    private static final int PROGRESS_STATUS_1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS_STATUS_2 = new Random().nextInt(25) + 55;

    private ImageView keyboardLogo;
    private ImageView loadingView;
    private TextView statusView;
    private ProgressBar progressBar;
    private TextView progressText;
    private ValueAnimator rotateAnimator;

    private int adDelay;
    private int adTimeout;
    /**
     * Set when a system-dialogs close broadcast arrives; after that, launchNextActivity does not
     * start the next screen.
     */
    private boolean closedBySystem;
    /**
     * Several triggers can call launchNextActivity; this flag lets only the first one start the
     * next screen.
     */
    private boolean launched;
    private LocalBroadcastManager broadcastManager;
    private AdLoadReceiver adReceiver;
    /**
     * Nulled after it is unregistered, so later register or unregister calls become no-ops.
     */
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                closedBySystem = true;
                finish();
            }
        }
    };
    private int frameIndex = 0;
    private int[] loadingFrames = {
            Resources4.Drawable.loading1,
            Resources4.Drawable.loading2,
            Resources4.Drawable.loading3,
            Resources4.Drawable.loading4,
            Resources4.Drawable.loading5
    };
    private int progress = 0;
    /**
     * This private handler hides BaseActivity's protected one, so BaseActivity.cancelTask cannot
     * remove these timers.
     */
    private Handler handler = new Handler();
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            advanceLoadingFrame();
        }
    };
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            advanceProgress();
        }
    };
    /**
     * Runs after adTimeout ms whether or not an ad has arrived.
     */
    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            launchNextActivity();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // The no-title feature must be requested before content is set, so it comes before
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);

        setContentView(Resources4.Layout.splash_view);

        keyboardLogo = (ImageView) findViewById(Resources4.Id.iv_keyboard_logo);
        loadingView = (ImageView) findViewById(Resources4.Id.iv_loading);
        statusView = (TextView) findViewById(Resources4.Id.tv_status);
        progressBar = (ProgressBar) findViewById(Resources4.Id.pb_loading);
        progressText = (TextView) findViewById(Resources4.Id.tv_progress);

        setKeyboardLogo();
        startLoadingSpinner();

        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        registerSystemDialogReceiver();
        // adDelay and adTimeout must be set before the timers are scheduled below, because both
        // postDelayed calls read them.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            adDelay = ONLINE_AD_DELAY;
            adTimeout = ONLINE_TIMEOUT;
            registerAdReceiver();
            loadAd();
        } else {
            adDelay = OFFLINE_AD_DELAY;
            adTimeout = OFFLINE_TIMEOUT;
            Toast.makeText(getApplicationContext(), Resources4.Strings.out_of_network,
                    Toast.LENGTH_SHORT).show();
        }
        scheduleFrameTick();
        scheduleProgressTick();
        scheduleTimeout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers and timers are released here.
        unregisterAll();
    }

    private void unregisterAll() {
        unregisterAdReceiver();
        unregisterSystemDialogReceiver();
        cancelAll();
    }

    private void setKeyboardLogo() {
        keyboardLogo.setImageResource(getLogoRes());
    }

    private void startLoadingSpinner() {
        rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotationY", 0f, 360f).setDuration(1200);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    private void scheduleFrameTick() {
        handler.removeCallbacks(frameRunnable);
        handler.postDelayed(frameRunnable, FIRST_TICK_DELAY);
    }

    private void scheduleProgressTick() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, adDelay);
    }

    private void scheduleTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, adTimeout);
    }

    private void advanceLoadingFrame() {
        // Cycles through the five frames: starting from index 0, the first tick shows frame 1, and
        // index 4 wraps back to 0.
        frameIndex = (frameIndex + 1) % loadingFrames.length;
        loadingView.setImageResource(loadingFrames[frameIndex]);
        scheduleFrameTick();
    }

    private void advanceProgress() {
        if (progress < MAX_PROGRESS) {
            ++progress;
            progressBar.setProgress(progress);
            // The status text changes only when the count exactly equals a threshold. Each value
            // is hit once because the count goes up by one.
            progressText.setText(getString(Resources4.Strings.splash_progress, progress));
            if (progress == PROGRESS_STATUS_1) {
                statusView.setText(Resources4.Strings.check_progress_2);
            } else if (progress == PROGRESS_STATUS_2) {
                statusView.setText(Resources4.Strings.check_progress_3);
            }
            // Reschedules itself until the count reaches 100, then the chain stops.
            scheduleProgressTick();
        }
    }

    public abstract Intent getLaunchIntent(Intent activityIntent);


    private void launchNextActivity() {
        if (!closedBySystem && !launched) {
            launched = true;
            unregisterAll();
            // unregisterAll already removed this receiver and nulled the field, so this second
            // call does nothing.
            unregisterSystemDialogReceiver();
            Intent intent = getLaunchIntent(getIntent());
            // A subclass may return null, in which case nothing starts, but the callers still
            // finish this activity.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    private void registerAdReceiver() {
        // The receiver is created once and reused; it is only registered when online.
        if (adReceiver == null) {
            adReceiver = new AdLoadReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        broadcastManager.registerReceiver(adReceiver, filter);
    }

    private void unregisterAdReceiver() {
        if (adReceiver != null) {
            try {
                // The reference is cleared only when unregistering succeeds; a failure is ignored.
                broadcastManager.unregisterReceiver(adReceiver);
                adReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterSystemDialogReceiver() {
        if (systemDialogReceiver != null) {
            try {
                unregisterReceiver(systemDialogReceiver);
                systemDialogReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }


    private void registerSystemDialogReceiver() {
        if (systemDialogReceiver != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(systemDialogReceiver, filter);
        }
    }

    /**
     * The runnables are nulled after removal, so nothing can reschedule them afterwards.
     */
    private void cancelAll() {
        handler.removeCallbacks(frameRunnable);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(timeoutRunnable);
        frameRunnable = null;
        progressRunnable = null;
        timeoutRunnable = null;
        rotateAnimator.cancel();
        loadingView.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is reported as handled here; every other key goes to the default handling.
        return (keyCode == KeyEvent.KEYCODE_HOME) || super.onKeyDown(keyCode, event);
    }

    private void loadAd() {
        AdController2.getInstance().loadInterstitialWithFallback(getApplicationContext(),
                getAdUnitId(), new AdController2.LoadCallback() {
                    @Override
                    public void onLoaded(Object ad) {
                        // A loaded ad ends the splash at once. The ad timer is not cancelled here,
                        // but launched blocks a second launch.
                        launchNextActivity();
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
    }

    public abstract int getLogoRes();

    public abstract String getAdUnitId();

    class AdLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "ad_loaded" case stops the timers first, then launches and finishes. The failure
            // case waits for the timeout.
            switch (intent.getAction()) {
                case "ad_loaded":
                    cancelAll();
                    launchNextActivity();
                    finish();
                    break;
                case "ad_failed_to_load":
                    break;
            }
        }
    }


}
