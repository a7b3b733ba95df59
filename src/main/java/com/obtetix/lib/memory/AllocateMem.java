/*
 * Puts the device under memory pressure by allocating, through a native library, a share of the
 * memory the system reports as available, and then releasing it. A singleton posts each request to
 * one lazily started background thread. That thread fills native chunks until the target is met or
 * an allocation returns 0, then frees them all.
 */
package com.obtetix.lib.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AllocateMem {

    static {
        // Runs when the class is initialized, so the three native methods below are bound before
        // any instance calls them.
        System.loadLibrary("native-lib");
    }
    // Used to load the 'native-lib' library on application startup.

    //pressurized mem percentage. 0.5 to about 50% of mem cur free, 0.7 for 70%
    private static double PRESSURE_PERCENTAGE = 0.0;

    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    private static AllocateMem mInstance;

    private AllocateMem() {

    }

    private Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(getClass().getName());
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }

        return mWorkerHandler;
    }

    public synchronized static AllocateMem getInstance() {
        if (mInstance == null) {
            mInstance = new AllocateMem();
        }
        return mInstance;
    }

    private long getCurFreeMem(@NonNull Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Falls back to 1 byte when no ActivityManager is available, which makes the target near
        // zero.
        long curFreeMem = 1;
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            curFreeMem = mi.availMem;
        }

        return curFreeMem;
    }

    public void pressurizedMem(@NonNull final Context ctx) {
        // Uses the 0.0 default share, under which no chunk is allocated.
        pressurizedMem(ctx, PRESSURE_PERCENTAGE);
    }

    /**
     * @param ctx
     * @param percentage 假设percentage = 0.7, 则占用存储 = (系统剩余存储空间 * 0.7)
     */
    public void pressurizedMem(@NonNull final Context ctx, final double percentage) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    pressurizedMemInner(ctx, percentage);
                } catch (Exception e) {
                }
            }
        });
    }

    private void pressurizedMemInner(@NonNull Context ctx, double percentage) throws Exception {
        long addr;
        List<Long> addrs = new ArrayList<Long>();
        double memSize = percentage * getCurFreeMem(ctx);
        double numberOfChunks = memSize / getChunkByteSize();

        // The count is a double, so a fraction rounds up: 2.3 chunks runs the loop three times
        // (2.3, 1.3, 0.3).
        while (numberOfChunks > 0) {
            if ((addr = allocateAndFillChunk()) == 0)
                break;
            addrs.add(addr);
            numberOfChunks--;
        }

        // Freeing only starts after every chunk is held, so peak usage is the whole target; chunks
        // are released in allocation order.
        while (addrs.size() > 0) {
            addr = addrs.remove(0);
            freeChunk(addr);
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    native long allocateAndFillChunk();

    native long getChunkByteSize();

    native void freeChunk(long addr);
}
