/*
 * Keeps one shared set of weakly held listeners and sends them a Status when the optimize screen
 * or its ad is shown or hidden. Listeners are held through WeakReference, so registering one does
 * not keep it alive. Entries whose listener has been collected are pruned at the start of register
 * and unregister. The static LISTENER_LOCK guards every access to the list, and getInstance
 * creates the shared instance on first use.
 */
package com.obtetix.lib.cw.manager;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CWBatteryOptimizeManager {
    /**
     * Called on whichever thread invoked the notify method.
     */
    public interface StatusListener {
        void onStatusChanged(@NonNull Status newStatus);
    }

    public enum Status {
        OPTIMIZE_ACTIVITY_SHOW,
        OPTIMIZE_ACTIVITY_HIDE,
        OPTIMIZE_AD_SHOW,
        OPTIMIZE_AD_HIDE,
        /**
         * No notify method in this class sends NONE.
         */
        NONE
    }

    /**
     * Static, so it is shared by all instances; it guards both mListeners and the callback loop.
     */
    private static final Object LISTENER_LOCK = new Object();
    /**
     * A listener that nothing else references can be garbage collected, and it then stops
     * receiving callbacks without being unregistered.
     */
    private final List<WeakReference<StatusListener>> mListeners = new ArrayList<>();
    private static CWBatteryOptimizeManager mInstance;

    /**
     * Duplicates are found with equals on the live referent, so registering the same listener
     * twice leaves one entry.
     */
    public void registerListener(StatusListener listener) {
        remoteNullListeners();
        synchronized (LISTENER_LOCK) {
            boolean existed = false;
            for (WeakReference<StatusListener> ref : mListeners) {
                if ((ref != null) && (ref.get() != null) && (ref.get().equals(listener))) {
                    existed = true;
                    break;
                }
            }

            if (!existed) {
                mListeners.add(new WeakReference<StatusListener>(listener));
            }
        }
    }

    /**
     * Cleared entries are gathered first and removed afterwards, because removing from an
     * ArrayList inside a for-each loop throws ConcurrentModificationException.
     */
    private void remoteNullListeners() {
        synchronized (LISTENER_LOCK) {
            List<WeakReference<StatusListener>> needToRemove = new ArrayList<>();
            for (WeakReference<StatusListener> ref : mListeners) {
                if ((ref != null) && (ref.get() == null)) {
                    needToRemove.add(ref);
                }
            }

            if (needToRemove.size() > 0) {
                mListeners.removeAll(needToRemove);
            }
        }
    }

    /**
     * Removes every entry whose referent equals the listener; a listener that was never registered
     * leaves the list unchanged.
     */
    public void unregisterListener(StatusListener listener) {
        remoteNullListeners();
        synchronized (LISTENER_LOCK) {
            List<WeakReference<StatusListener>> needToRemove = new ArrayList<>();
            for (WeakReference<StatusListener> ref : mListeners) {
                if ((ref != null) && (ref.get() != null) && (ref.get().equals(listener))) {
                    needToRemove.add(ref);
                }
            }

            if (needToRemove.size() > 0) {
                mListeners.removeAll(needToRemove);
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static CWBatteryOptimizeManager getInstance() {
        if (mInstance == null) {
            mInstance = new CWBatteryOptimizeManager();
        }
        return mInstance;
    }

    public final void notifyOptimizeActivityShow() {
        notifyStatusChanged(Status.OPTIMIZE_ACTIVITY_SHOW);
    }

    public final void notifyOptimizeActivityHide() {
        notifyStatusChanged(Status.OPTIMIZE_ACTIVITY_HIDE);
    }

    public final void notifyOptimizeAdShow() {
        notifyStatusChanged(Status.OPTIMIZE_AD_SHOW);
    }

    public final void notifyOptimizeAdHide() {
        notifyStatusChanged(Status.OPTIMIZE_AD_HIDE);
    }

    /**
     * Callbacks run on the notifier's thread while LISTENER_LOCK is held. The lock is reentrant,
     * so a listener may register or unregister from inside onStatusChanged; the loop walks a
     * copy of the list taken before the first callback.
     */
    private void notifyStatusChanged(@NonNull Status state) {
        synchronized (LISTENER_LOCK) {
            for (WeakReference<StatusListener> ref : new ArrayList<>(mListeners)) {
                // Reads get() once into a local, because the referent can be cleared between two
                // separate get() calls.
                StatusListener listener = (ref != null) ? ref.get() : null;
                if (listener != null) {
                    listener.onStatusChanged(state);
                }
            }
        }
    }
}
