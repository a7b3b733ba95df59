/*
 * Static logging front end over android.util.Log with two independent sets of switches. The
 * verbose, debug, info, warn, error, wtf, json and xml methods funnel into log, which checks
 * enabled, asks buildMessage for a tag plus a header naming the calling thread, method and source
 * line, filters by logLevel, and splits long text into pieces for printLog. The logX methods
 * instead gate on level, set by setEnabled, and write under the fixed TAG. Settings2 changes the
 * static state used by the first path, so its settings apply to every caller in the process.
 */
package com.ixvonix.lib;

import android.os.Environment;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Formatter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging utility built on android.util.Log
 * <p/>
 * Supports Verbose, Debug, Info, Warn, Error, Assert, JSON String and XML String
 */
public class Logger {
    /**
     * The level values are powers of two that grow with severity, which lets log compare them with
     * >=.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;
    public static final int ASSERT = 32;

    /**
     * These types lie outside the level range and printLog has no case for them, so log maps JSON
     * and XML to DEBUG before printing.
     */
    private static final int FILE = 241;
    private static final int JSON = 242;
    private static final int XML = 243;
    private static String cachedTag;

    /**
     * Each piece handed to printLog is at most this many characters.
     */
    private static final int MAX_LOG_LENGTH = 4000;
    private static final String NULL_LOG_MESSAGE = "Log with null object.",
            NULL_STRING = "null",
            ARGS_LABEL = "args",
            LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * enabled and logLevel gate only the log path; Settings2 sets them along with the tag fields.
     */
    private static boolean enabled = true,
            useClassNameTag = true,
            writeToFile = false;
    /**
     * Null by default, which isBlank treats as blank, so calls without a tag fall back to the
     * caller's class name.
     */
    private static String tag = null;
    private static int logLevel = Logger.VERBOSE;

    private Logger() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }


    private static String[] buildMessage(int logType, String tag, Object... args) {

        // Frame 5 is taken as the caller, which holds only while each call reaches here through
        // log and exactly one public wrapper; reaching log or buildMessage by another path would
        // report the wrong frame.
        final StackTraceElement element = Thread.currentThread().getStackTrace()[5];
        String packageName = element.getClassName();
        // Reduces the qualified class name to its simple outer name, e.g.
        // com.ixvonix.app.MainActivity$1 becomes MainActivity$1 and then MainActivity.
        String[] packageNameSpilt = packageName.split("\\.");
        if (packageNameSpilt.length > 0) {
            packageName = packageNameSpilt[packageNameSpilt.length - 1];
        }
        if (packageName.contains("$")) {
            packageName = packageName.split("\\$")[0];
        }
        // When Settings2 has set a fixed tag, it overrides any tag passed in; otherwise a blank
        // tag is replaced by the class name.
        if (!useClassNameTag) {
            tag = Logger.tag;
        } else if (isBlank(tag)) {
            tag = packageName;
        }

        String head = new Formatter()
                .format("Thread: %s ==> %s(%s.java:%d)" + LINE_SEPARATOR,
                        Thread.currentThread().getName(), element.getMethodName(), packageName, element.getLineNumber())
                .toString();

        // This text survives only when the args array itself is null.
        String msg = NULL_LOG_MESSAGE;
        if (args != null) {
            // A single argument is printed as is and is the only case formatted as JSON or XML;
            // several arguments become lines such as "args[0] = a", and zero arguments give an
            // empty body.
            if (args.length == 1) {
                Object object = args[0];
                msg = (object == null ? NULL_STRING : object.toString());
                if (logType == JSON) {
                    msg = formatJson(msg);
                } else if (logType == XML) {
                    msg = formatXml(msg);
                }
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = 0, len = args.length; i < len; i++) {
                    Object object = args[i];
                    sb.append(ARGS_LABEL)
                            .append("[")
                            .append(i)
                            .append("]")
                            .append(" = ")
                            .append((object == null ? NULL_STRING : object.toString()))
                            .append(LINE_SEPARATOR);
                }
                msg = sb.toString();
            }
        }

        // The header always comes first, so even an empty message shows the thread and call site.
        msg = head + msg;
        return new String[]{tag, msg};
    }

    private static String formatXml(String msg) {
        try {
            Source xmlInput = new StreamSource(new StringReader(msg));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(xmlInput, xmlOutput);
            // msg is replaced only on success, so any transform error leaves the input as passed
            // in; replaceFirst breaks the line after the first '>', for example after an XML
            // declaration.
            msg = xmlOutput.getWriter().toString().replaceFirst(">", ">" + LINE_SEPARATOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    private static String formatJson(String msg) {
        try {
            // Only text whose first character is { or [ is parsed; other text, including JSON with
            // leading whitespace, and text that fails to parse are returned unchanged.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString(4);//最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                msg = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    private static void writeToFile(String tag, String msg) {
        // Writing logs to a file is not implemented.
    }

    private static void printChunks(int logType, String tag, String msg) {
        int length = msg.length();
        // Example: a 9000-character message gives chunkCount 2, printing 0–4000, 4000–8000 and
        // then the remaining 8000–9000; anything under 4000 characters prints once.
        int chunkCount = length / MAX_LOG_LENGTH;

        if (chunkCount > 0) {
            int index = 0;
            for (int i = 0; i < chunkCount; i++) {
                printLog(logType, tag, msg.substring(index, index + MAX_LOG_LENGTH));
                index += MAX_LOG_LENGTH;
            }
            printLog(logType, tag, msg.substring(index, length));
        } else {
            printLog(logType, tag, msg);
        }
    }

    private static void printLog(int logType, String tag, String msg) {
        // Only the six level constants are matched; any other type prints nothing.
        switch (logType) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            case ASSERT:
                Log.wtf(tag, msg);
                break;
        }
    }

    private static boolean isBlank(String str) {
        // True for null, empty or all-whitespace text.
        boolean result = true;
        if (str != null) {
            int strLength = str.length();
            for (int i = 0; i < strLength; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * The no-argument forms log an empty body, so only the header with thread and call site
     * appears.
     */
    public static void verbose() {
        log(Logger.VERBOSE, tag, "");
    }

    public static void verbose(Object msg) {
        log(Logger.VERBOSE, tag, msg);
    }

    /**
     * The varargs array is passed straight through, so each element becomes its own args[i] line
     * rather than one argument.
     */
    public static void verbose(String tag, Object... args) {
        log(Logger.VERBOSE, tag, args);
    }

    public static void debug() {
        log(Logger.DEBUG, tag, "");
    }

    public static void debug(Object msg) {
        log(Logger.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object msg) {
        log(Logger.DEBUG, tag, msg);
    }

    public static void info() {
        log(Logger.INFO, tag, "");
    }

    public static void info(Object msg) {
        log(Logger.INFO, tag, msg);
    }

    public static void info(String tag, Object msg) {
        log(Logger.INFO, tag, msg);
    }

    public static void warn() {
        log(Logger.WARN, tag, "");
    }

    public static void warn(Object msg) {
        log(Logger.WARN, tag, msg);
    }

    public static void warn(String tag, Object msg) {
        log(Logger.WARN, tag, msg);
    }

    public static void error() {
        log(Logger.ERROR, tag, "");
    }

    public static void error(Object msg) {
        log(Logger.ERROR, tag, msg);
    }

    public static void error(String tag, Object msg) {
        log(Logger.ERROR, tag, msg);
    }

    public static void wtf(Object msg) {
        log(Logger.ASSERT, tag, msg);
    }

    public static void wtf(String tag, Object... args) {
        log(Logger.ASSERT, tag, args);
    }

    public static void file(Object msg) {
        log(FILE, tag, msg);
    }

    public static void file(String tag, Object msg) {
        log(FILE, tag, msg);
    }

    /**
     * JSON and XML output skips the logLevel filter in log and always prints at DEBUG while
     * enabled is true.
     */
    public static void json(Object msg) {
        log(JSON, tag, msg);
    }

    public static void json(String tag, Object msg) {
        log(JSON, tag, msg);
    }

    public static void xml(String msg) {
        log(XML, tag, msg);
    }

    public static void xml(String tag, String msg) {
        log(XML, tag, msg);
    }

    private static void log(int logType, String tag, Object... args) {
        if (!enabled) {
            return;
        }

        String[] message = buildMessage(logType, tag, args);
        tag = message[0];
        String msg = message[1];

        switch (logType) {
            case VERBOSE:
            case Logger.DEBUG:
            case INFO:
            case WARN:
            case ERROR:
            case ASSERT:
                // A logLevel of VERBOSE passes everything; otherwise a type prints when at least
                // as severe, e.g. with logLevel WARN (8), ERROR (16) prints but DEBUG (2) does
                // not.
                if (Logger.VERBOSE == logLevel || logType >= logLevel) {
                    printChunks(logType, tag, msg);
                }
                if (writeToFile) {
                    writeToFile(tag, msg);
                }
                break;
            case FILE:
                writeToFile(tag, msg);
                break;
            case JSON:
                printChunks(DEBUG, tag, msg);
                break;
            case XML:
                printChunks(DEBUG, tag, msg);
                break;
        }

    }

    /** Global Tag **/
    public static final String TAG = "pluto";

    /**
     * Holds an android.util.Log priority threshold; the default Log.ASSERT + 1 is above every
     * priority, so the logX methods print nothing until setEnabled(true).
     */
    public static int level = Log.ASSERT + 1;

    private static boolean levelEnabled = false;

    /**
     * Affects only level and the logX methods; the enabled flag used by verbose, debug and the
     * rest is set through Settings2.
     */
    public static void setEnabled(boolean enable) {
        levelEnabled = enable;
        if (levelEnabled) {
            level = 1;
        } else {
            level = Log.ASSERT + 1;
        }
    }


    /**
     *  判断某个日志等级是否被允许打印。
     */
    public static boolean isLevelEnabled(int priority) {
        // The comparison is strict: with level 1 after setEnabled(true), Log.VERBOSE (2) through
        // Log.ASSERT (7) all pass, and with the default 8 none do.
        return priority > level;
    }

    public static boolean isEnabled() {
        return levelEnabled;
    }

    public static void logDebug(String message) {
        if (isLevelEnabled(Log.DEBUG)) {
            // callerLocation is called from here, so its frame 2 is the code that called logDebug.
            Log.d(TAG, callerLocation() + " " + message);
        }
    }

    public static void logDebugTag(String tag, String message) {
        if (isLevelEnabled(Log.DEBUG)) {
            Log.d(tag, callerLocation() + " " + message);
        }
    }

    public static void logDebugThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(Log.DEBUG)) {
            Log.d(TAG, message, throwable);
        }
    }

    public static void logError(String message) {
        if (isLevelEnabled(Log.ERROR)) {
            Log.e(TAG, message);
        }
    }

    public static void logErrorThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(Log.ERROR)) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void logInfo(String message) {
        if (isLevelEnabled(Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    public static void logInfoThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(Log.INFO)) {
            Log.i(TAG, message, throwable);
        }
    }

    public static void logVerbose(String message) {
        if (isLevelEnabled(Log.VERBOSE)) {
            Log.v(TAG, message);
        }
    }

    public static void logVerboseThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(Log.VERBOSE)) {
            Log.v(TAG, message, throwable);
        }
    }

    public static void logWarn(String message) {
        if (isLevelEnabled(Log.WARN)) {
            Log.w(TAG, message);
        }
    }

    public static void logWarnThrowable(String message, Throwable throwable) {
        if (isLevelEnabled(Log.WARN)) {
            Log.w(TAG, message, throwable);
        }
    }

    /**
     *  调用栈数组是按照当前栈的深度排列的，下标0处永远都是本方法栈，下标1处是调用本方法的方法栈，
     *      下标2处是调用调用本方法的方法栈的方法栈。(下标这里都是以0开头)。
     */
    public static String callerLocation() {
        // Frame 0 is this method and frame 1 its caller, so frame 2 is the caller's caller; called
        // directly from user code, it reports that code's caller rather than the code itself.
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
        // Uses the same frame 2 as callerLocation, so the result describes whoever called the
        // method that called this one.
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

    /*
     * setting
     */
    public static class Settings2 {

        public Settings2() {
            String sdState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            }
        }

        /**
         * A non-blank tag becomes the fixed tag for every log call and turns off class-name tags;
         * a blank one clears it and turns them back on.
         */
        public Settings2 setTag(String tag) {
            if (!isBlank(tag)) {
                Logger.tag = tag;
                useClassNameTag = false;
            } else {
                Logger.tag = "";
                useClassNameTag = true;
            }
            return this;
        }

        public Settings2 setEnabled(boolean enabled) {
            Logger.enabled = enabled;
            return this;
        }

        public Settings2 setWriteToFile(boolean writeToFile) {
            Logger.writeToFile = writeToFile;
            return this;
        }

        /**
         * Expected to be one of the level constants, since log compares it with >= against the
         * message type.
         */
        public Settings2 setLogLevel(@LogLevel int logLevel) {
            Logger.logLevel = logLevel;
            return this;
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {

    }

}
