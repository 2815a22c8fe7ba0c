/*
 * Singleton logger tagged "mtj.autotrace". Its isLoggable returns false, so every message sent
 * through it is dropped by Logger.
 */
package com.baidu.mobstat;

public final class AutoTraceLogger extends Logger {

    private static AutoTraceLogger instance = new AutoTraceLogger();

    private AutoTraceLogger() {
    }

    public static AutoTraceLogger getInstance() {
        return instance;
    }

    @Override
    public final String getTag() {
        return "mtj.autotrace";
    }

    @Override
    public final boolean isLoggable() {
        return false;
    }
}
