/*
 * Singleton logger tagged "Bottom" that prints only while its enabled field is true; the field
 * starts false.
 */
package com.baidu.mobstat;

public final class BottomLogger extends Logger {

    private static BottomLogger instance = new BottomLogger();
    private boolean enabled;

    private BottomLogger() {
    }

    public static BottomLogger getInstance() {
        return instance;
    }

    @Override
    public final boolean isLoggable() {
        return enabled;
    }

    @Override
    public final String getTag() {
        return "Bottom";
    }
}
