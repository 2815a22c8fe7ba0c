/*
 * Base for the SDK's loggers. Subclasses supply a tag and an on/off switch, and every public
 * method funnels into println. println writes through android.util.Log after checking both the
 * switch and a level threshold shared by all subclasses.
 */
package com.baidu.mobstat;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public abstract class Logger {

    /**
     * Global minimum priority for every logger. At the default VERBOSE all levels pass; setting it
     * to Log.WARN would drop logDebug output because DEBUG is lower than WARN.
     */
    public static int level = Log.VERBOSE;

    public abstract boolean isLoggable();

    public abstract String getTag();

    public final void logVerboseWithError(String message, Throwable throwable) {
        println(Log.VERBOSE, message + "\n" + getStackTrace(throwable));
    }

    public final void logDebug(String message) {
        println(Log.DEBUG, message);
    }

    public final void logDebugError(Throwable throwable) {
        println(Log.DEBUG, getStackTrace(throwable));
    }

    public final void logDebugWithError(String message, Throwable throwable) {
        println(Log.DEBUG, message + "\n" + getStackTrace(throwable));
    }

    public final void logInfoWithError(String message, Throwable throwable) {
        println(Log.INFO, message + "\n" + getStackTrace(throwable));
    }

    public final void logWarn(String message) {
        println(Log.WARN, message);
    }

    public final void logWarnError(Throwable throwable) {
        println(Log.WARN, getStackTrace(throwable));
    }

    public final void logError(String message) {
        println(Log.ERROR, message);
    }

    public final void logErrorThrowable(Throwable throwable) {
        println(Log.ERROR, getStackTrace(throwable));
    }

    public final void logErrorWithError(String message, Throwable throwable) {
        println(Log.ERROR, message + "\n" + getStackTrace(throwable));
    }

    private static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // Walks the whole cause chain; if any link is an UnknownHostException the trace is left
        // out. For example, an IOException caused by one logs only the message and a newline.
        Throwable cause = throwable;
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
            cause = cause.getCause();
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    private void println(int level, String message) {
        // Both checks run only after the caller has built the message, so stack traces are
        // formatted even when nothing is printed.
        if (!isLoggable() || level < Logger.level) {
            return;
        }
        Log.println(level, getTag(), message);
    }
}
