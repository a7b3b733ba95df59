/*
 * Holds the application context for the whole process, a listener that opens a guide window when
 * notifyUserPresent is called, and a lazily made worker Handler. init creates the singleton, keeps
 * the first context, starts MobileAds once and starts CWGuardService. initApp also registers
 * activity callbacks, so each resumed activity starts the guard service again. getInstance and
 * getContext return null until init has run.
 */
package com.obtetix.lib.cw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.services.keeplive.CWGuardService;

public class CWApp {
    private static Context mAppContext = null;
    @NonNull
    final UserPresentListener mUserPresentListener = new UserPresentListener() {
        @Override
        public void onUserPresent() {
            // getContext is null here unless init ran first.
            CWGuideWindowManager.getInstance().createLogWindow(getContext(), 7);
        }
    };
    private Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            CWGuardService.start(activity, true);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * Set to true only when MobileAds.initialize returns without throwing, so a failure is tried
     * again on the next init.
     */
    private static boolean mAdMobHasInited = false;

    private static final Object INSTANCE_LOCK = new Object();
    private static final Object CONTEXT_LOCK = new Object();
    private static final Object USER_PRESENT_LOCK = new Object();

    private static CWApp sInstance = null;

    /**
     * The first context wins, and later calls leave it unchanged. The AdMob start and the service
     * start run on every call.
     */
    public static void init(Context appContext) {
        synchronized (INSTANCE_LOCK) {
            if (null == sInstance) {
                sInstance = new CWApp();
            }
        }

        synchronized (CONTEXT_LOCK) {
            if (null == mAppContext) {
                mAppContext = appContext;
            }
        }

        initAdMobAd(appContext);

        CWGuardService.start(appContext, true);
    }

    public static void initApp(Application application) {
        init(application.getApplicationContext());
        // init has just set sInstance, so it is non-null here.
        application.registerActivityLifecycleCallbacks(sInstance.mLifecycleCallback);
    }

    @Nullable
    public static CWApp getInstance() {
        synchronized (INSTANCE_LOCK) {
            return sInstance;
        }
    }

    public static Context getContext() {
        synchronized (CONTEXT_LOCK) {
            return mAppContext;
        }
    }

    private static boolean initAdMobAd(@NonNull Context applicationContext) {
        if (!mAdMobHasInited) {
            try {
                MobileAds.initialize(applicationContext.getApplicationContext());
                mAdMobHasInited = true;
            } catch (Throwable e) {
                mAdMobHasInited = false;
            }
        }
        return mAdMobHasInited;
    }

    public void notifyUserPresent() {
        // Runs on the caller's thread.
        mUserPresentListener.onUserPresent();
    }

    public interface UserPresentListener {
        void onUserPresent();
    }

    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Class-level locking makes sure only one thread is ever created. Every call gets the same
     * Handler.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();

            // getLooper waits until the started thread has prepared its looper, so start must come
            // first.
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }
}
