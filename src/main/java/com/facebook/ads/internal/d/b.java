package com.facebook.ads.internal.d;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Queues tasks and runs them as one batch. A single coordinating thread waits on them while a
 * shared pool executes them.
 */
public class b {
    private static final String a = b.class.getSimpleName();
    /**
     * Both executors are static. Batches from every instance are awaited one at a time, and at
     * most five tasks run at once across all instances.
     */
    private static final ExecutorService b_3 =
            Executors.newSingleThreadExecutor();
    private static final ExecutorService c_3 =
            Executors.newFixedThreadPool(5);

    /**
     * Bound to the looper of the constructing thread, so listener callbacks run there. A thread
     * without a looper cannot construct this.
     */
    private final Handler d_3 = new Handler();
    private final c e;
    private final d f;

    private final List<Callable<Boolean>> g;

    public b(Context context) {
        this.e = c.a(context);
        this.f = d.a(context);
        this.g = new ArrayList<Callable<Boolean>>();
    }

    /**
     * Runs the pending tasks in the background and notifies the listener on the
     * handler's thread once all of them have finished or one of them has failed.
     *
     * @param listener The listener to notify, may be null.
     */
    public void a(@Nullable final com.facebook.ads.internal.d.a listener) {
        // The snapshot is taken before g is cleared, so tasks queued after this call form the next
        // batch.
        final ArrayList<Callable<Boolean>> tasks = new ArrayList<Callable<Boolean>>(g);

        b_3.execute(new Runnable() {
            @Override
            public void run() {
                List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>(tasks.size());
                for (Callable<Boolean> task : tasks) {
                    // All tasks are submitted before any is awaited, so they run in parallel.
                    futures.add(c_3.submit(task));
                }

                try {
                    for (Future<Boolean> future : futures) {
                        // The first failing task reports b() and returns, while later tasks keep
                        // running in the pool. An empty batch reports a() straight away.
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e(a, "Exception while executing cache downloads.", e);
                    d_3.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.b();
                            }
                        }
                    });
                    return;
                }

                d_3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.a();
                        }
                    }
                });
            }
        });

        g.clear();
    }

    /**
     * Queues a task that caches the resource for the given key.
     *
     * @param key The key to cache.
     */
    public void a(String key) {
        g.add(new a(key));
    }

    /**
     * Queues a task that stores the value for the given key.
     *
     * @param key The key to store.
     */
    public void b(String key) {
        g.add(new b_2(key));
    }

    /**
     * Returns the stored value associated with the given key.
     *
     * @param key The key of the requested value.
     * @return The stored value associated with the given key.
     */
    public String c(String key) {
        return f.b(key);
    }

    class b_2 implements Callable<Boolean> {
        private final String b_3;

        public b_2(String key) {
            this.b_3 = key;
        }

        /**
         * Always returns true, so a failure surfaces only as an exception thrown from the call.
         */
        public Boolean a() {
            f.a(b_3);
            return true;
        }

        @Override
        public Boolean call() {
            return a();
        }
    }

    class a implements Callable<Boolean> {
        private final String b_3;

        public a(String key) {
            this.b_3 = key;
        }

        public Boolean a() {
            e.a(b_3);
            return true;
        }

        @Override
        public Boolean call() {
            return a();
        }

    }
}
