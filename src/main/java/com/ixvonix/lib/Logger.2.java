package com.ixvonix.lib;

import android.util.Log;

public final class Logger {
    /** Priority constant; use Log.v. */
    public static final int VERBOSE = 2;
    /** Priority constant; use Log.d. */
    public static final int DEBUG = 3;
    /** Priority constant; use Log.i. */
    public static final int INFO = 4;
    /** Priority constant; use Log.w. */
    public static final int WARN = 5;
    /** Priority constant; use Log.e. */
    public static final int ERROR = 6;
    /** Priority constant. */
    public static final int ASSERT = 7;

    /** Global Tag **/
    public static final String TAG = "pluto";

    /**
     * Starts at 8, above ASSERT (7), so isLevelEnabled is false for every priority until
     * setEnabled(true).
     */
    public static int level = Log.ASSERT + 1;

    /**
     * Kept apart from level: assigning level directly does not change isEnabled(), which callers
     * check before building messages.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (enabled) {
            // Because the test is strictly greater, level 1 lets every priority from VERBOSE (2)
            // up through.
            level = 1;
        } else {
            level = Log.ASSERT + 1;
        }
    }


    /**
     *  判断某个日志等级是否被允许打印。
     */
    public static boolean isLevelEnabled(int priority) {
        // A priority passes only when it is above level. With level 8 even ASSERT (7) is rejected.
        return priority > level;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logDebug(String message) {
        if (isLevelEnabled(DEBUG)) {
            // Only the message-only debug variants add the caller location; the Throwable variants
            // do not.
            Log.d(TAG, callerLocation() + " " + message);
        }
    }

    public static void logDebugTag(String tag, String message) {
        if (isLevelEnabled(DEBUG)) {
            Log.d(tag, callerLocation() + " " + message);
        }
    }

    public static void logDebugThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(DEBUG)) {
            Log.d(TAG, message, throwable);
        }
    }

    public static void logError(String message) {
        if (isLevelEnabled(ERROR)) {
            Log.e(TAG, message);
        }
    }

    public static void logErrorThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(ERROR)) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void logInfo(String message) {
        if (isLevelEnabled(INFO)) {
            Log.i(TAG, message);
        }
    }

    public static void logInfoThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(INFO)) {
            Log.i(TAG, message, throwable);
        }
    }

    public static void logVerbose(String message) {
        if (isLevelEnabled(VERBOSE)) {
            Log.v(TAG, message);
        }
    }

    public static void logVerboseThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(VERBOSE)) {
            Log.v(TAG, message, throwable);
        }
    }

    public static void logWarn(String message) {
        if (isLevelEnabled(WARN)) {
            Log.w(TAG, message);
        }
    }

    public static void logWarnThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(WARN)) {
            Log.w(TAG, message, throwable);
        }
    }

    /**
     *  调用栈数组是按照当前栈的深度排列的，下标0处永远都是本方法栈，下标1处是调用本方法的方法栈，
     *      下标2处是调用调用本方法的方法栈的方法栈。(下标这里都是以0开头)。
     */
    public static String callerLocation() {
        // Index 2 is right only when this is called exactly one frame deep, as from logDebug.
        // There it names the code that called logDebug; called directly, it names the caller's
        // caller. Building the Exception captures the whole stack, so this runs only after the
        // level check.
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(stack.getFileName()).append(" | ").append(stack.getLineNumber());
        buffer.append(" | ").append(stack.getMethodName()).append("]");
        return buffer.toString();
    }

    /**
     *  获取调用此方法的方法栈 所在文件的
     */
    public static String callerFileName() {
        // The same depth rule applies to the other caller* methods: they must be called from the
        // method whose caller is wanted.
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        return stack.getFileName();
    }

    /**
     *  获取调用此方法的类名称。
     */
    public static String callerClassName() {
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        return stack.getClassName();

    }

    /**
     *  获取调用此方法的方法名称。
     */
    public static String callerMethodName() {
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        return stack.getMethodName();
    }

    /**
     * 
     * @return 调用此方法的行数
     */
    public static int callerLineNumber() {
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        return stack.getLineNumber();
    }
}
