/*
 * Applies values received from peer packages to this app's stored state, merging so that stored
 * values move only toward the newer or larger one. Each message carries a Bundle with the value
 * stored under its message type number as key. The installed-theme list is taken when the peer
 * reports more packages, and show times are raised to the later of local and received. The
 * clean-window show count is replaced or raised depending on whether the local last show time
 * falls today. Types 1 and 2, and unknown types, go to the default Handler behaviour.
 */
package com.obtetix.lib.cw.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.obtetix.lib.cw.utils.CWPackagesInstalled;
import com.obtetix.lib.cw.utils.CWPackagesUtil;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;
import com.obtetix.lib.cw.utils.CWTimeUtil;

import java.lang.ref.WeakReference;

public class CWSyncTimeWithPeerServiceIncomingHandler extends Handler {
    /**
     * Each type number also serves as the Bundle key via Integer.toString, so it must match what
     * the sender used.
     */
    public static final int MSG_SYNC_FD = 1;
    public static final int MSG_SYNC_INSTALLED_THEME = 2;//sync theme list
    public static final int MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME = 3;//sync clean window last show time
    public static final int MSG_SYNC_INSTALLED_THEME_PKGS = 4;//sync theme pkgs list
    public static final int MSG_SYNC_UNINSTALL_APP_WINDOW_LAST_SHOW_TIME = 5;//sync uninstall all window last show time
    public static final int MSG_SYNC_CLEAN_WINDOW_SHOW_COUNT = 6;//sync clean windows show count

    @NonNull
    final WeakReference<Context> mContext;

    public CWSyncTimeWithPeerServiceIncomingHandler(@NonNull final Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        final Context context = mContext.get();
        final int msgType = msg.what;

        switch (msg.what) {
            case MSG_SYNC_INSTALLED_THEME_PKGS: {
                Bundle receivedBundle = null;
                // Anything other than a Bundle in obj leaves the branch with nothing to apply.
                if(msg.obj != null && msg.obj instanceof Bundle) {
                    receivedBundle = (Bundle)msg.obj;
                }
                String receivedJson = null;
                if (receivedBundle != null) {
                    receivedJson = receivedBundle.getString(Integer.toString(msgType));
                }
                // A null or empty string ends the branch without reading saved state.
                if (!TextUtils.isEmpty(receivedJson)) {
                    CWPackagesInstalled savedThemePkgs = CWPackagesUtil.getInstalledThemePackages(context);
                    CWPackagesInstalled receivedThemePkgs = null;
                    try {
                        // A parse failure leaves receivedThemePkgs null, which counts as zero
                        // packages below.
                        receivedThemePkgs = LoganSquare.parse(receivedJson, CWPackagesInstalled.class);
                    } catch (Exception e) {

                    }

                    int savedCount = 0;
                    if (savedThemePkgs != null && savedThemePkgs.packages != null) {
                        savedCount = savedThemePkgs.packages.size();
                    }

                    int receivedCount = 0;
                    if (receivedThemePkgs != null && receivedThemePkgs.packages != null) {
                        receivedCount = receivedThemePkgs.packages.size();
                    }


                    // Replaces the saved list only when the peer's list is strictly longer. For
                    // example, saved 3 and received 5 stores the received list, while equal counts
                    // keep the local list even if its contents differ. A received count above zero
                    // implies receivedThemePkgs is non-null.
                    if (savedCount < receivedCount) {
                        CWPackagesUtil.saveInstalledTheme(context, receivedThemePkgs);
                    }
                }
            }
            break;
            case MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME: {
                Bundle receivedBundle = null;
                if(msg.obj != null && msg.obj instanceof Bundle) {
                    receivedBundle = (Bundle)msg.obj;
                }
                Long receivedLastShowTime = null;
                if (receivedBundle != null) {
                    // getLong returns 0 for a missing key and the result is boxed, so the value is
                    // never null once a Bundle exists. The > 0 test below is what drops a missing
                    // value.
                    receivedLastShowTime = receivedBundle.getLong(Integer.toString(msgType));
                }
                if (context != null && receivedLastShowTime != null && receivedLastShowTime > 0) {
                    long currLastShowTime = CWSharedPreferencesUtils
                            .getLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0);
                    // When the received time is later and on another day, the stored time is first
                    // reset to 0. The block below then writes the received time in the same pass,
                    // because currLastShowTime still holds the old value.
                    if (!CWTimeUtil.isSameDay(currLastShowTime, receivedLastShowTime)
                            && currLastShowTime < receivedLastShowTime) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0);
                    }

                    // Keeps the later of the two times. For example, local 1000 and received 2000
                    // stores 2000, while local 3000 leaves the preference unchanged.
                    if (currLastShowTime < receivedLastShowTime) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", receivedLastShowTime);
                    } else if (currLastShowTime == receivedLastShowTime) {

                    } else if (currLastShowTime > receivedLastShowTime) {

                    }
                }
            }
            break;
            case MSG_SYNC_CLEAN_WINDOW_SHOW_COUNT: {
                Bundle receivedBundle = null;
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    receivedBundle = (Bundle) msg.obj;
                }
                Long receivedCount = null;
                if (receivedBundle != null) {
                    receivedCount = receivedBundle.getLong(Integer.toString(msgType));
                }
                // A missing count reads as 0 and is dropped, so a peer never sets the count to
                // zero.
                if (context != null && receivedCount != null && receivedCount > 0) {

                    long currCount = CWSharedPreferencesUtils
                            .getLong(context, "KEY_CLEAN_WINDOW_SHOW_COUNT", 0);

                    long currLastShowTime = CWSharedPreferencesUtils
                            .getLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0);

                    // If the stored last show time is from another day, the local count belongs to
                    // a past day, and the received count replaces it outright even when smaller.
                    final boolean todayHasShown = CWTimeUtil.isSameDay(System.currentTimeMillis(),
                            currLastShowTime);
                    if (!todayHasShown) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_SHOW_COUNT",
                                receivedCount);
                    } else {
                        // Same day: keep the larger count. For example, local 2 and received 1
                        // keeps 2.
                        if (currCount < receivedCount) {
                            CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_SHOW_COUNT", receivedCount);
                        } else if (currCount == receivedCount) {

                        } else if (currCount > receivedCount) {

                        }
                    }
                }
            }
            break;
            case MSG_SYNC_UNINSTALL_APP_WINDOW_LAST_SHOW_TIME: {
                Bundle receivedBundle = null;
                if(msg.obj != null && msg.obj instanceof Bundle) {
                    receivedBundle = (Bundle)msg.obj;
                }
                Long receivedLastShowTime = null;
                if (receivedBundle != null) {
                    receivedLastShowTime = receivedBundle.getLong(Integer.toString(msgType));
                }
                if (context != null && receivedLastShowTime != null && receivedLastShowTime > 0) {
                    long currLastShowTime = CWSharedPreferencesUtils
                            .getLong(context, "KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME", 0);

                    // Unlike the clean-window branch there is no day check; the later timestamp
                    // simply wins.
                    if (currLastShowTime < receivedLastShowTime) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME", receivedLastShowTime);
                    } else if (currLastShowTime == receivedLastShowTime) {

                    } else if (currLastShowTime > receivedLastShowTime) {

                    }
                }
            }
            break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
