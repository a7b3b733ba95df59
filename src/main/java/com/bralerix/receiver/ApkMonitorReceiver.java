package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvonix.lib.EmojiPackageManager;
import com.ixvonix.lib.PairCallback;
import com.ixvonix.lib.SoundPackageManager;
import com.ixvonix.lib.ThemePackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Package added or removed: updates the add-on package lists, then tells the listeners
 * (action, package name).
 */
public class ApkMonitorReceiver extends BroadcastReceiver {

    private static final List<PairCallback> listeners = new ArrayList<PairCallback>();

    /** Package broadcasts reach only receivers registered at run time. */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new ApkMonitorReceiver(), filter);
    }

    public static synchronized void addListener(PairCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(PairCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        ThemePackageManager.getInstance().onResult(action, packageName);
        SoundPackageManager.getInstance().onResult(action, packageName);
        EmojiPackageManager.getInstance().onResult(action, packageName);
        List<PairCallback> copy;
        synchronized (ApkMonitorReceiver.class) {
            copy = new ArrayList<PairCallback>(listeners);
        }
        for (PairCallback listener : copy) {
            listener.onResult(action, packageName);
        }
    }
}
