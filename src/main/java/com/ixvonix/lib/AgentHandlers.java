/*
 * Keeps process-wide Handlers in static fields so other code can post work to a known thread. The
 * main handler is bound to whichever thread calls init, and the looper handler to the Looper
 * passed in; both stay null until init runs. The data, back, normal and keyword handlers are
 * created lazily, each on its own HandlerThread, and cached, so every later call returns the same
 * Handler. The back, normal and keyword threads also clear their cached Handler when they die from
 * an uncaught exception, so the next getter call starts a new thread.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * 全局统一调用Handler
 *
 */
public class AgentHandlers {
    /**
     * 主线程Handler
     */
    private static Handler mainHandler = null;
    /**
     * 与传入的Looper相关联的Handler
     */
    private static Handler looperHandler = null;
    /**
     * 后台线程Handler
     */
    private static Handler backHandler = null;

    /**
     * 低优先级线程Handler
     */
    private static Handler normalHandler = null;

    /**
     * 高优先级线程Handler
     */
    private static Handler keywordHandler = null;

    /**
     * 数据线程Handler
     */
    private static Handler dataHandler = null;

    /**
     * 初始化所有Handler
     */
    public static void init(Looper looper) {
        // new Handler() binds to the Looper of the calling thread and throws if that thread has
        // none, so getMainHandler gives a main-thread Handler only when init is called on the main
        // thread.
        mainHandler = new Handler();
        looperHandler = new Handler(looper);
        // Starts all four background threads now; the getters called later simply return these
        // cached Handlers.
        getBackHandler();
        getDataHandler();
        getNormalHandler();
        getKeywordHandler();
    }

    public static Handler getDataHandler() {
        // Lazy cache: only the first call creates the thread, and later calls skip straight to the
        // stored Handler.
        if (dataHandler != null) {
            return dataHandler;
        }
        HandlerThread backThread = new HandlerThread("ADAgentData");
        // The thread must be started before getLooper, which waits until the thread's Looper is
        // ready; called on a thread that was never started, it returns null.
        backThread.start();
        dataHandler = new Handler(backThread.getLooper());
        return dataHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getLooperHandler() {
        return looperHandler;
    }

    public static Handler getBackHandler() {
        if (backHandler != null) {
            return backHandler;
        }
        HandlerThread backThread = new HandlerThread("ADAgentBack");
        backThread.start();
        backHandler = new Handler(backThread.getLooper());

        // The empty per-thread handler keeps an exception from a posted task away from the process
        // default handler; the thread still ends, so the cached Handler is cleared and the next
        // getter call starts a new thread.
        backThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("AgentHandlers", "Uncaught exception in " + thread.getName(), ex);
                // Clears the field only while it still belongs to the dying thread, so a Handler
                // that a later call created on a new thread is kept.
                if (backHandler != null && backHandler.getLooper().getThread() == thread) {
                    backHandler = null;
                }
            }
        });
        return backHandler;
    }

    public static Handler getNormalHandler() {
        if (normalHandler != null) {
            return normalHandler;
        }
        HandlerThread backThread = new HandlerThread("ADAgentNormal");
        // Set before start so the thread runs at Thread.MIN_PRIORITY (1) from its first task.
        backThread.setPriority(Thread.MIN_PRIORITY);
        backThread.start();
        normalHandler = new Handler(backThread.getLooper());

        // Same recovery as the back handler: log the exception, then drop the cache only if it
        // still belongs to this thread.
        backThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("AgentHandlers", "Uncaught exception in " + thread.getName(), ex);
                if (normalHandler != null && normalHandler.getLooper().getThread() == thread) {
                    normalHandler = null;
                }
            }
        });
        return normalHandler;
    }

    public static Handler getKeywordHandler() {
        if (keywordHandler != null) {
            return keywordHandler;
        }
        HandlerThread backThread = new HandlerThread("AdAgentKeyword");
        // Thread.MAX_PRIORITY is 10, the highest Java priority, in contrast to the normal thread's
        // 1.
        backThread.setPriority(Thread.MAX_PRIORITY);
        backThread.start();
        keywordHandler = new Handler(backThread.getLooper());

        backThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("AgentHandlers", "Uncaught exception in " + thread.getName(), ex);
                // The identity check keeps a newer keyword Handler from being dropped by the death
                // of an older thread.
                if (keywordHandler != null && keywordHandler.getLooper().getThread() == thread) {
                    keywordHandler = null;
                }
            }
        });

        return keywordHandler;
    }
}
