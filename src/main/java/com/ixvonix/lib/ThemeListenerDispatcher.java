/*
 * Sends theme-change notices to registered ChangeListener objects on the thread of the Handler
 * made in the constructor. The request methods post at most one pending message of each kind, so a
 * burst of requests leads to one pass over the listeners; handleMessage then runs notifyListeners,
 * or notifyOthers, which skips the listener that made the change. The listener list and every pass
 * over it are guarded by lock, so add, remove and clear can come from other threads.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public final class ThemeListenerDispatcher implements Handler.Callback {
    /**
     * Message kinds: one reaches every listener, the other every listener except the one in
     * msg.obj.
     */
    private final static int MSG_NOTIFY_ALL = 1, MSG_NOTIFY_OTHERS = 2;
    private final Object lock = new Object();
    private List<ChangeListener> listeners;
    private Handler handler;

    public ThemeListenerDispatcher() {
        listeners = new ArrayList<>();
        // A Handler built with no Looper uses the Looper of the constructing thread, so this
        // object must be created on a thread that has one, and all queued notices run there.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY_ALL:
                notifyListeners();
                break;
            case MSG_NOTIFY_OTHERS:
                if (msg.obj instanceof ChangeListener)
                    notifyOthers((ChangeListener) msg.obj);
                break;
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    public void requestNotifyAll() {
        if (!handler.hasMessages(MSG_NOTIFY_ALL))
            handler.obtainMessage(MSG_NOTIFY_ALL).sendToTarget();
    }

    public void requestNotifyOthers(ChangeListener l) {
        // While an earlier request is still queued, a new one is dropped even if it names a
        // different listener; the queued message still excludes the first listener it named.
        if (!handler.hasMessages(MSG_NOTIFY_OTHERS))
            handler.obtainMessage(MSG_NOTIFY_OTHERS, l).sendToTarget();
    }

    /**
     * Runs at once on the calling thread, with no queuing and no merging.
     */
    public void notifyListeners() {
        synchronized (lock) {
            if (!listeners.isEmpty())
                for (ChangeListener l : listeners)
                    if (l != null) l.onThemeChanged();
        }
    }

    private void notifyOthers(ChangeListener current) {
        synchronized (lock) {
            if (!listeners.isEmpty())
                for (ChangeListener l : listeners)
                    if (l != null && l != current)
                        l.onThemeChanged();
        }
    }

    public void addListener(ChangeListener l) {
        if (l != null)
            synchronized (lock) {
                // A listener already in the list is not added again, so it gets one call per
                // notice.
                if (!listeners.contains(l))
                    listeners.add(l);
            }
    }

    public void removeListener(ChangeListener l) {
        if (l != null)
            synchronized (lock) {
                listeners.remove(l);
            }
    }

    protected void finalize() throws Throwable {
        if (handler != null)
            clearListeners();
        super.finalize();
    }

    /**
     * Dropping the queued messages first means a request already posted finds an empty list and
     * calls nobody.
     */
    public void clearListeners() {
        if (handler != null) {
            handler.removeMessages(MSG_NOTIFY_ALL);
            handler.removeMessages(MSG_NOTIFY_OTHERS);
        }
        synchronized (lock) {
            if (listeners != null) listeners.clear();
        }
    }
}
