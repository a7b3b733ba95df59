/*
 * Base activity that records analytics for each page and offers a main-thread handler for delayed
 * work. The page name comes from a PageName annotation on the concrete class. It is used for the
 * enter and back events and for the usage report sent from onCreate. Every pause flushes the
 * queued report and time events. onDestroy drops all pending handler work and clears Glide's
 * memory cache.
 */
package com.obtetix.lib.cw.ativities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.obtetix.lib.cw.report.Tracker;
import com.obtetix.lib.cw.tracker.CWMoreTimeEvent;
import com.obtetix.lib.cw.tracker.CWReportEvent;
import com.obtetix.lib.cw.tracker.CWTracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CWBaseActivity extends AppCompatActivity {

    protected Handler mExeHandler;
    private String mPageName;

    private long mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTime = System.currentTimeMillis();
        CWTracker.onEvent(this, getPage(), "page_enter");

        Bundle b = new Bundle();
        b.putString("page_name", getPage());
        b.putString("launch_type", "app");
        // postDelay also creates the handler lazily, so either path leaves exactly one handler on
        // the main looper.
        if (mExeHandler == null) {
            mExeHandler = new Handler(Looper.getMainLooper());
        }
        Tracker.onAgentOnUse(b);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushing on every pause sends queued events whenever the page leaves the foreground, not
        // only when it closes.
        CWReportEvent.sendAll();
        CWMoreTimeEvent.sendAll();
    }

    @Override
    public void onBackPressed() {
        CWTracker.onEvent(this, getPage(), "back");
        super.onBackPressed();
        Log.e("back", "event");
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("finsih", "event");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExeHandler != null) {
            // A null token removes every pending runnable and message, so nothing posted through
            // postDelay runs after destruction.
            mExeHandler.removeCallbacksAndMessages(null);
        }
        Glide.get(this).clearMemory();
    }

    protected String getPage() {
        if (mPageName != null) return mPageName;
        // The lookup uses the runtime class, so a subclass's own annotation names the page.
        // Without an annotation the name is "page", and the result is cached after the first call.
        PageName pageName = getClass().getAnnotation(PageName.class);
        mPageName = (pageName != null) ? pageName.value() : "page";
        return mPageName;
    }


    public void postDelay(Runnable runnable, long delay){
        if (mExeHandler == null){
            mExeHandler = new Handler(Looper.getMainLooper());
        }
        mExeHandler.postDelayed(runnable,delay);
    }


    public void removeCallbacks(Runnable runnable){
        // A null runnable is ignored, and no handler is created just to remove callbacks.
        if (mExeHandler != null && runnable != null){
            mExeHandler.removeCallbacks(runnable);
        }
    }


    /**
     * RUNTIME retention is required because getPage reads the annotation by reflection. TYPE
     * limits it to classes.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName{
        String value();
    }
}
