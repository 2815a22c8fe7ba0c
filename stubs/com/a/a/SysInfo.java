// Stand-in for the native crash SDK's system info helper (not in the first commit): the OS version and model sent
// with a crash report.
package com.a.a;

import android.os.Build;

public final class SysInfo {

    private SysInfo() {
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
