/*
 * Base activity that reports a page view to the data agent in onCreate, using a page name read
 * once from the runtime class's PageName annotation. It also gives subclasses a main-thread
 * Handler for delayed tasks and clears Glide's memory cache when any subclass is destroyed.
 */
package com.obtetix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bralerix.datacollect.sdk.Agent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends AppCompatActivity {

    private String pageName;
    private long startTime;
    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startTime is only recorded here.
        startTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("page_name", getPageName());
        bundle.putString("launch_type", "app");
        handler = new Handler(Looper.getMainLooper());
        // The event carries the page name and a fixed launch type of "app".
        Agent.onUse(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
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

        // Clears Glide's in-memory cache each time one of these activities is destroyed.
        Glide.get(this).clearMemory();
    }


    protected String getPageName() {

        if (pageName != null) {
            return pageName;
        }

        // PageName is not marked @Inherited, so only an annotation on the runtime class itself is
        // found. Without one, the name falls back to "page" and is cached.
        PageName annotation = getClass().getAnnotation(PageName.class);
        if (annotation != null) {
            pageName = annotation.name();
        } else {
            pageName = "page";
        }

        return pageName;
    }

    public void postTask(Runnable runnable, long delay) {
        // Creates the handler lazily, so tasks posted before onCreate still run on the main
        // looper.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delay);
    }

    public void cancelTask(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Read by reflection at runtime, so it must keep RUNTIME retention and can only be placed on
     * types.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {
        String name();
    }
}
