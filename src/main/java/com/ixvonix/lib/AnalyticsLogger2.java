/*
 * Holds one shared logger that records custom analytics events through Answers and lets a report
 * run at most once per six hours of elapsed time since boot. A nested OkHttp interceptor checks
 * the INTERNET permission against the application instance before each request. When the
 * permission is missing, it logs an exception to Crashlytics and fails the call. Otherwise it
 * passes the request down the chain. The constructor is private, so getInstance is the only way to
 * obtain the logger, and setContext stores a context on it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.bralerix.application.IMEApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AnalyticsLogger2 {
    public static final String KEYBOARD_HIDDEN_EVENT = "Keyboard Hidden";
    public static AnalyticsLogger2 instance;
    private Context context;
    /**
     * Elapsed-realtime millis of the last report; starting at zero means the first reportIfDue
     * sends only once the device has been up six hours.
     */
    private long lastReportTime = 0;

    public interface AnalyticsEvent {
        String COPY = "copy";
        String DOWNLOAD = "download";
        String IMAGE = "image";
        String IMAGE_SCISSOR = "image_scissor";
        String IMAGE_URI = "image_uri";
        String MAIN_API = "kika_api";
        String MOVE = "move";
        String OTHER = "other";
        String SETUP_WIZARD = "setup_wizard";
    }

    public static class NetworkPermissionInterceptor implements Interceptor {
        private static final String REQUEST_KEY = "request";

        public NetworkPermissionInterceptor(String request) {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response;
            long endTime;
            long time = SystemClock.elapsedRealtime();
            Request request = chain.request();
            // Checked against the application context, not the request, so every request fails
            // while the permission is denied.
            if (ContextCompat.checkSelfPermission(IMEApplication.getInstance(), "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
                IOException exception = new IOException("No INTERNET Permission");
                Crashlytics.logException(exception);
                throw new IOException(exception);
            }
            // Any failure from proceed, checked or not, is rethrown as IOException, the only
            // checked type intercept may throw.
            try {
                response = chain.proceed(request);
                endTime = SystemClock.elapsedRealtime();
            } catch (Exception e) {
                throw new IOException(e);
            }
            long duration = endTime - time;
            return response;
        }
    }

    private AnalyticsLogger2() {
    }

    public static synchronized AnalyticsLogger2 getInstance() {
        AnalyticsLogger2 analyticsLogger2;
        synchronized (AnalyticsLogger2.class) {
            if (instance == null) {
                instance = new AnalyticsLogger2();
            }
            analyticsLogger2 = instance;
        }
        return analyticsLogger2;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public void logCustomEvent(@NonNull String variable, @NonNull String statistics, long timeMillis) {
        // The event name is the statistics argument; variable and timeMillis become the attributes
        // "variable" and "time".
        Answers.getInstance().logCustom(new CustomEvent(statistics).putCustomAttribute("variable", variable).putCustomAttribute("time", Long.valueOf(timeMillis)));
    }

    public void reportIfDue() {
        long current = SystemClock.elapsedRealtime();
        // Six hours between reports.
        if (current - this.lastReportTime >= 21600000) {
            // Stamped before sendReport runs, so the next six-hour window starts now even if
            // sending throws.
            this.lastReportTime = current;
            sendReport();
        }
    }

    private void sendReport() {
    }
}
