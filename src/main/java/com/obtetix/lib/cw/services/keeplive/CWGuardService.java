/*
 * Runs a long-lived started service that keeps the battery status receiver registered while it
 * lives and announces this package's activation and deactivation by broadcast. start sends the
 * activate broadcast when the user is present and starts the service once per process, tracked by
 * mStarted. onDestroy clears that flag, unregisters the receiver and sends the deactivate
 * broadcast. Below API 18 the service calls startForeground itself with an empty Notification.
 * From 18 to 24 it restarts the nested subService, which puts both services in the foreground
 * under one notification id and then calls stopForeground on the guard service.
 */
package com.obtetix.lib.cw.services.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obtetix.lib.cw.receiver.CWBatteryStatusReceiver;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

public class CWGuardService extends Service {
    private static String TAG = "GuardService";
    private static String KEY_INNER = "key_inner";
    /**
     * Static reference to the live guard service, so subService, a separate Service instance, can
     * call startForeground on it. Set in onCreate, cleared in onDestroy.
     */
    private static Service sCore = null;
    /**
     * Set once startService returns without throwing, not when onCreate runs, so it can be true
     * before the service exists.
     */
    private static boolean mStarted = false;
    static final int NOTIFICATION_ID = 99999;
    private CWBatteryStatusReceiver mBatteryStatusReceiver;

    /**
     * Broadcasts only when the battery option and its lock option are both on, or when auto-clean
     * is on. All three preferences default to true, so with nothing stored the broadcast is sent.
     * Receivers learn the sender from extra_name.
     */
    public static void sendThemePackageActivateBroadcast(Context context) {
        boolean open = CWSharedPreferencesUtils.getBoolean(context,"pref_key_battry", true);
        boolean hasLockPermission = CWSharedPreferencesUtils.getBoolean(context,"pref_key_battry_lock", true);
        boolean hasRemovePermission = CWSharedPreferencesUtils.getBoolean(context,"pref_key_battery_auto_clean", true);
        if ((open && hasLockPermission) || hasRemovePermission) {
            Intent intent = new Intent();
            intent.setAction("intent.action.kika.theme.activate");
            intent.putExtra("extra_name", context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sent with no preference check, unlike the activate broadcast.
     */
    public static void sendThemePackageDeActivateBroadcase(Context context) {
        Intent intent = new Intent();
        intent.setAction("intent.action.kika.theme.deactivate");
        intent.putExtra("extra_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * After a successful start, repeated calls do nothing beyond the optional broadcast. A failure
     * from startService is logged and leaves mStarted false, so the next call tries again.
     */
    public static void start(Context context, boolean isUserPresent) {
        if (isUserPresent) {
            sendThemePackageActivateBroadcast(context);
        }

        try {
            if (!mStarted) {
                Intent i = new Intent(context, CWGuardService.class);
                i.putExtra(KEY_INNER, true);
                context.startService(i);
                mStarted = true;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static boolean hasStarted() {
        return mStarted;
    }

    public CWGuardService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before startSubService so subService's onStartCommand finds the guard service.
        sCore = this;
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else if (Build.VERSION.SDK_INT < 25) {
            // Stopping first makes the following start create a fresh subService whose
            // onStartCommand runs with the current sCore.
            stopSubService();
            startSubService();
        }
        registerBatteryRecevier();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags,startId);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < 18) {
            stopForeground(true);
        } else if (Build.VERSION.SDK_INT < 25) {
            stopSubService();
        }

        sCore = null;
        // Clearing the flag lets a later start call launch the service again.
        mStarted = false;
        unregisterBatteryRecevier();
        sendThemePackageDeActivateBroadcase(getApplicationContext());
        super.onDestroy();
    }

    private void registerBatteryRecevier() {
        // Reuses an existing receiver instance; the registration itself is made on every call.
        if (mBatteryStatusReceiver == null) {
            mBatteryStatusReceiver = new CWBatteryStatusReceiver();
        }
        IntentFilter batteryIntent = new IntentFilter();
        batteryIntent.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryIntent.addAction(Intent.ACTION_BATTERY_LOW);
        batteryIntent.addAction(Intent.ACTION_BATTERY_OKAY);
        this.registerReceiver(mBatteryStatusReceiver, batteryIntent);
    }

    private void unregisterBatteryRecevier() {
        // unregisterReceiver throws for a receiver that is not registered. The exception is
        // swallowed so onDestroy goes on to clear state and broadcast.
        try {
            if (mBatteryStatusReceiver != null) {
                unregisterReceiver(mBatteryStatusReceiver);
                mBatteryStatusReceiver = null;
            }
        } catch (Exception e) {

        }
    }

    private void startSubService() {
        try {
            Intent subService = new Intent(getApplicationContext(), subService.class);
            startService(subService);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void stopSubService() {
        try {
            Intent subService = new Intent(getApplicationContext(), subService.class);
            stopService(subService);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static class subService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            Log.i(TAG,"subService onCreate");
        }

        @Override
        public void onDestroy() {
            Log.i(TAG,"subService onDestroy");
            try {
                // Wrapped in try because subService may never have entered the foreground, for
                // example when sCore was null.
                stopForeground(true);
            } catch (Exception e) {

            }
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            final Service service = sCore;
            // Skips the foreground calls when the guard service is not alive or the intent is
            // null.
            if (intent != null && service != null) {
                Log.i(TAG, "onStartCommand");
                try {
                    // All three calls share NOTIFICATION_ID. An exception from any of them is
                    // logged, and the remaining calls in the block are skipped.
                    service.startForeground(NOTIFICATION_ID, new Notification());
                    startForeground(NOTIFICATION_ID, new Notification());
                    service.stopForeground(true);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // The system will not recreate subService by itself after a kill; only the guard
            // service's onCreate starts it again.
            return Service.START_NOT_STICKY;
        }
    }

}
