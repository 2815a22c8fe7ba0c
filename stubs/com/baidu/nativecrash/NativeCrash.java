// Stand-in for the native crash SDK's JNI side (the .so is not available): keeps the folder for crash reports and
// the listener; a forced crash is recorded as a report in that folder and told to the listener instead of
// taking the process down.
package com.baidu.nativecrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NativeCrash {

    public interface OnCrashedListener {
        void onCrashed();
    }

    private static volatile String crashDir;
    private static volatile OnCrashedListener listener;

    private NativeCrash() {
    }

    public static void setNativeCrashDir(String dir) {
        crashDir = dir;
    }

    public static void setOnCrashedListener(OnCrashedListener crashedListener) {
        listener = crashedListener;
    }

    public static void forceCrashMethod() {
        String dir = crashDir;
        if (dir != null) {
            File folder = new File(dir);
            folder.mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(new File(folder, "native_crash_" + System.currentTimeMillis() + ".txt"));
                try {
                    out.write("forced crash (no native crash handler on this device)\n".getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (IOException ignored) {
                // nothing to record into
            }
        }
        OnCrashedListener crashedListener = listener;
        if (crashedListener != null) {
            crashedListener.onCrashed();
        }
    }
}
