/*
 * Lets sibling theme and emoji packages push a single long or string value to each other over
 * Messenger IPC. Each app runs this bound service, and its Messenger hands incoming messages to
 * CWSyncTimeWithPeerServiceIncomingHandler. The static sync methods bind to the same service class
 * inside a named peer package, send one Message whose Bundle holds the value keyed by the message
 * type, and unbind in the same callback. Peers are filtered by package prefix, and the caller's
 * own package is skipped.
 */
package com.obtetix.lib.cw.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class CWSyncTimeWithPeerService extends Service {
    public static final long SYNC_DELAY_MS = 3000L;

    /**
     * Created in onCreate and returned by onBind, which relies on the Service lifecycle running
     * onCreate first.
     */
    private Messenger mMessenger = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler gets the application context and holds it only through a weak reference.
        mMessenger = new Messenger(new CWSyncTimeWithPeerServiceIncomingHandler(this.getApplicationContext()));
    }

    private static final String THEME_PKG_PREFIX = "com.ikeyboard.theme";
    private static final String EMOJI_PKG_PREFIX = "com.ikeyboard.emoji";
    /**
     * True only for a non-empty name starting with one of the two prefixes; null or an empty
     * string returns false before startsWith is reached. Example: com.ikeyboard.theme.blue passes,
     * org.other.app does not.
     */
    public static boolean isValidPkgToSync(@Nullable final String pkg) {
        return (!TextUtils.isEmpty(pkg))
                && (pkg.startsWith(THEME_PKG_PREFIX)
                || pkg.startsWith(EMOJI_PKG_PREFIX));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when a client binds again after all
        // clients have unbound.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends value to the peer package's copy of this service under msgType. Binding is
     * asynchronous, so the method returns before delivery and reports nothing. A package that
     * cannot be resolved, or a failed bind, ends silently. The receiver looks the long up with
     * Integer.toString(msgType), so both sides must use the same number: type 3 travels under key
     * "3".
     */
    public static void syncLongWithPeer(@NonNull final Context context, @NonNull final String pkg, final int msgType, final long value) {
        if ((!TextUtils.isEmpty(pkg)) && (!(pkg.equals(context.getPackageName())))
                && isValidPkgToSync(pkg)) {
            // A context of the peer package makes the Intent below name this class inside that
            // package rather than in the caller's own.
            final Context ctx = getPkgContext(context, pkg);
            // Binding and unbinding go through the application context, so the connection is not
            // tied to a short-lived caller such as an Activity.
            final Context appContext = context.getApplicationContext();
            if (ctx != null && appContext != null) {
                Intent intent = new Intent(ctx, CWSyncTimeWithPeerService.class);
                ServiceConnection connection = new ServiceConnection() {
                    private Messenger mService = null;

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        try {
                            mService = new Messenger(binder);
                            Bundle bundle = new Bundle();
                            // The key is the message type as text, matching the lookup in the
                            // receiving handler.
                            bundle.putLong(Integer.toString(msgType), value);
                            mService.send(Message.obtain(null, msgType, 0, 0, bundle));
                        } catch (Exception ignored) {

                        } finally {
                            if (appContext != null) {
                                // Unbinding right after one send makes each call a one-shot
                                // connection; finally runs it even when send throws.
                                appContext.unbindService(this);
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mService = null;
                    }
                };

                try {
                    if (appContext != null) {
                        // BIND_AUTO_CREATE starts the peer's service if it is not running yet.
                        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same bind, send and unbind sequence as syncLongWithPeer, but the value is put as a string,
     * the form the installed-theme branch of the handler parses as JSON.
     */
    public static void syncStringWithPeer(@NonNull final Context context, @NonNull final String pkg, final int msgType, @NonNull final String value) {
        if ((!TextUtils.isEmpty(pkg)) && (!(pkg.equals(context.getPackageName())))
                && isValidPkgToSync(pkg)) {
            final Context ctx = getPkgContext(context, pkg);
            final Context appContext = context.getApplicationContext();
            if (ctx != null && appContext != null) {
                Intent intent = new Intent(ctx, CWSyncTimeWithPeerService.class);
                ServiceConnection connection = new ServiceConnection() {
                    private Messenger mService = null;

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        try {
                            mService = new Messenger(binder);
                            Bundle bundle = new Bundle();
                            bundle.putString(Integer.toString(msgType), value);
                            mService.send(Message.obtain(null, msgType, 0, 0, bundle));
                        } catch (Exception ignored) {

                        } finally {
                            if (appContext != null) {
                                appContext.unbindService(this);
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mService = null;
                    }
                };

                try {
                    if (appContext != null) {
                        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Nullable
    private static Context getPkgContext(@NonNull final Context context, @NonNull final String pkg) {
        Context ret = null;
        try {
            ret = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception ignored) {
        }
        return ret;
    }
}
