/*
 * Sets up shared process state for the ad library: a singleton instance, the first context passed
 * in, a one-time Google Mobile Ads SDK initialization and a lazily started background worker
 * thread. getInstance and getContext return null until initApp or init has run. initApp also
 * registers the singleton's activity lifecycle callbacks, all of which are empty. getWorkerHandler
 * does not depend on init and works on its own.
 */
package com.obtetix.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;

public class MADApp {

    /**
     * Becomes true once MobileAds.initialize returns without throwing, so later init calls skip
     * it; a throw leaves it false and the next init tries again.
     */
    private static boolean mAdMobHasInited = false;

    /**
     * Guards sInstance, separately from CONTEXT_LOCK, so the instance and the context are locked
     * independently.
     */
    private static final Object INSTANCE_LOCK = new Object();

    private static final Object CONTEXT_LOCK = new Object();
    private static Context mAppContext;
    private static MADApp sInstance = null;

    private static final Object USER_PRESENT_LOCK = new Object();

    public interface UserPresentListener {
        public void onUserPresent();
    }

    /**
     * Created together with mHandlerThread on the first getWorkerHandler call and reused
     * afterwards; both are guarded by the class lock that method takes.
     */
    private static Handler mWorkerHandler;

    private static HandlerThread mHandlerThread;

    /**
     * Repeated calls keep the first instance and the first context; only the SDK initialization
     * can run again, and only if it failed before.
     */
    public static void init(Context context) {
        synchronized (MADApp.INSTANCE_LOCK) {
            if (sInstance == null) {
                sInstance = new MADApp();
            }

        }
        synchronized (CONTEXT_LOCK) {
            // The first context wins: a later init with a different context leaves this one in
            // place.
            if (mAppContext == null) {
                mAppContext = context;
            }
        }
        initAdMobAd(context);
    }

    public static void initApp(Application application) {
        MADApp.init(application.getApplicationContext());
        // sInstance is non-null here because init has just set it; each call registers the
        // callback object with the application.
        application.registerActivityLifecycleCallbacks(sInstance.mLifecycleCallback);
    }

    private Application.ActivityLifecycleCallbacks mLifecycleCallback =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                @Override
                public void onActivityStarted(Activity activity) {}
                @Override
                public void onActivityResumed(Activity activity) {

                }
                @Override
                public void onActivityPaused(Activity activity) {}
                @Override
                public void onActivityStopped(Activity activity) {}
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                @Override
                public void onActivityDestroyed(Activity activity) {}
            };

    /**
     * Null until init or initApp has run.
     */
    @Nullable
    public static MADApp getInstance() {
        synchronized (INSTANCE_LOCK) {
            return sInstance;
        }
    }

    public static Context getContext() {
        synchronized (CONTEXT_LOCK) {
            return mAppContext;
        }
    }

    private static boolean initAdMobAd(@NonNull Context context) {
        if (!mAdMobHasInited) {
            try {
                MobileAds.initialize(context.getApplicationContext());
                mAdMobHasInited = true;
            } catch (Throwable e) {
                mAdMobHasInited = false;
            }
        }
        return mAdMobHasInited;
    }

    @NonNull
    final UserPresentListener mUserPresentListener = new UserPresentListener() {
        @Override
        public void onUserPresent() {
            // Empty implementation
        }
    };

    public void notifyUserPresent() {
        mUserPresentListener.onUserPresent();
    }

    /**
     * Locks on MADApp.class. Every caller gets the same handler, so tasks posted by all callers
     * run one at a time on a single thread named "MADApp-Worker".
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(MADApp.class.getSimpleName() + "-Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

}
