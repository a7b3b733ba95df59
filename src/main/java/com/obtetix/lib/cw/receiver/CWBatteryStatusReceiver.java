package com.obtetix.lib.cw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.ui.CWGuideWindow;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

/**
 * Battery events of the guard service: low battery, full while charging, and the charger
 * unplugged each ask for their guide window, while the battery window switch is on.
 */
public class CWBatteryStatusReceiver extends BroadcastReceiver {
    private int mLastPlugged = -1;
    private boolean mFullShown;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !CWSharedPreferencesUtils.getBoolean(context, "pref_key_battry", true)) {
            return;
        }
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            CWGuideWindowManager.getInstance().createLogWindow(context, CWGuideWindow.TYPE_BATTERY_LOW);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (mLastPlugged > 0 && plugged == 0) {
                CWGuideWindowManager.getInstance().createLogWindow(context, CWGuideWindow.TYPE_POWER_DISCONNECTED);
            } else if (plugged > 0 && status == BatteryManager.BATTERY_STATUS_FULL && !mFullShown) {
                mFullShown = true;
                CWGuideWindowManager.getInstance().createLogWindow(context, CWGuideWindow.TYPE_BATTER_FULL);
            }
            if (plugged == 0) {
                mFullShown = false;
            }
            mLastPlugged = plugged;
        }
    }
}
