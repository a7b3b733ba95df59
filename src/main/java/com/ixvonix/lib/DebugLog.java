/*
 * Static logging front end over android.util.Log. Each level method checks the shared enabled flag
 * and the level threshold, then builds its text through formatMessage, which can prefix the
 * calling class and method taken from the current stack. logStackTrace and writeToFile also do
 * nothing until setEnabled(true) is called. writeToFile appends lines to a file under external
 * storage and reports success through error, so that report follows the same switches.
 */
package com.ixvonix.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.regex.Pattern;

public class DebugLog {

    /**
     * Tag used by every one-argument level method; the overloads that take a tag pass theirs to
     * Log instead.
     */
    public static final String TAG = "YiziyunSDK";
    /**
     * Higher numbers are more detailed: a message goes out when logLevel is at least its level, so
     * a threshold of LEVEL_INFO (3) passes info, warn and error but drops debug and verbose.
     */
    private static final int LEVEL_VERBOSE = 5;
    private static final int LEVEL_DEBUG = 4;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 2;
    private static final int LEVEL_ERROR = 1;
    /**
     * Off by default; the level methods, logStackTrace and writeToFile return without output until
     * setEnabled(true).
     */
    private static boolean enabled = false;
    /**
     * When true, messages read "Class method ==> msg"; when false only msg.toString() is logged.
     * It is public and mutable, and read on every call.
     */
    public static boolean includeCallerInfo = true;
    /**
     * Only assigned here, so once enabled is set every level passes the threshold check.
     */
    private static int logLevel = LEVEL_VERBOSE;

    /**
     * A null message becomes an empty string, so it logs as just the caller prefix, or as nothing.
     */
    private static String formatMessage(Object msg) {
        if (msg == null) {
            msg = "";
        }

        String ret = null;
        if (includeCallerInfo) {
            // Frame 4 is taken as the caller of the public level method, which assumes
            // formatMessage is reached directly from one of those methods; adding a wrapper in
            // between shifts which frame is named.
            int i = 4;
            Thread t = Thread.currentThread();
            StackTraceElement[] stackTrace = t.getStackTrace();
            StackTraceElement called = stackTrace[i];
            String methodName = called.getMethodName();
            String className = called.getClassName();

            // Keeps only the simple class name, e.g. "com.ixvonix.lib.Foo" becomes "Foo".
            String[] r = className.split(Pattern.quote("."));
            className = r[r.length - 1];

            // For example, a call from Foo.bar with "hi" gives "Foo bar ==> hi".
            ret = String.format("%s %s ==> %s", className, methodName, msg);
        } else {
            ret = msg.toString();
        }

        return ret;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void verbose(Object msg) {
        if (enabled && logLevel >= LEVEL_VERBOSE) {
            Log.v(TAG, formatMessage(msg));
        }
    }

    public static void verbose(String tag, Object msg) {
        if (enabled && logLevel >= LEVEL_VERBOSE) {
            Log.v(tag, formatMessage(msg));
        }
    }

    public static void debug(Object msg) {
        if (enabled && logLevel >= LEVEL_DEBUG) {
            Log.d(TAG, formatMessage(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        if (enabled && logLevel >= LEVEL_DEBUG) {
            Log.d(tag, formatMessage(msg));
        }
    }

    public static void info(Object msg) {
        if (enabled && logLevel >= LEVEL_INFO) {
            Log.i(TAG, formatMessage(msg));
        }
    }

    public static void info(String tag, Object msg) {
        if (enabled && logLevel >= LEVEL_INFO) {
            Log.i(tag, formatMessage(msg));
        }
    }

    public static void warn(Object msg) {
        if (enabled && logLevel >= LEVEL_WARN) {
            Log.w(TAG, formatMessage(msg));
        }
    }

    public static void warn(String tag, Object msg) {
        if (enabled && logLevel >= LEVEL_WARN) {
            Log.w(tag, formatMessage(msg));
        }
    }

    public static void error(Object msg) {
        if (enabled && logLevel >= LEVEL_ERROR) {
            Log.e(TAG, formatMessage(msg));
        }
    }

    public static void error(String tag, Object msg) {
        if (enabled && logLevel >= LEVEL_ERROR) {
            Log.e(tag, formatMessage(msg));
        }
    }

    public static void logStackTrace() {
        if (!enabled) {
            return;
        }
        // A new Throwable captures the stack at this point. Each frame is logged through error, so
        // frames only appear when the error threshold passes, and each line also gets the caller
        // prefix.
        StackTraceElement[] lrs = new Throwable().getStackTrace();
        if (lrs != null) {
            for (int i = 0; i < lrs.length; i++) {
                error("-->" + lrs[i]);
            }
        }
    }

    public static void writeNetLog(String log) {
        writeToFile(log, "netlog.txt");
    }

    public static void writeToFile(String log, String fileName) {
        if (!enabled) {
            return;
        }

        try {
            // Files go in a log folder at the external storage root, and the folder is created
            // first if it is missing.
            String db_dir = Environment.getExternalStorageDirectory() + "/log";
            String db_path = db_dir + "/" + fileName;
            ensureDirectory(db_dir);

            File lf = new File(db_path);
            if (!lf.exists()) {
                lf.createNewFile();
            }

            // Passing true opens the file in append mode, so each call adds one CRLF-terminated
            // line after earlier content; close runs in finally even if the write fails.
            FileWriter fw = new FileWriter(lf, true);
            try {
                fw.write(log + "\r\n");
                fw.flush();
            } finally {
                fw.close();
            }

            error("write log ok, path -->" + db_path);
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers get no signal that the write did
            // not happen.
            e.printStackTrace();
        }
    }

    /**
     * Creates the path with any missing parents; the mkdirs result is not checked, so a failure
     * surfaces later as the exception caught in writeToFile.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
