/*
 * Singleton logger tagged "BaiduMobStat" that prints only while its enabled field is true; the
 * field starts false.
 */
package com.baidu.mobstat;

public final class BaiduLogger extends Logger {

    private static BaiduLogger instance = new BaiduLogger();
    private boolean enabled;

    private BaiduLogger() {
    }

    public static BaiduLogger getInstance() {
        return instance;
    }

    @Override
    public final boolean isLoggable() {
        return enabled;
    }

    @Override
    public final String getTag() {
        return "BaiduMobStat";
    }
}
