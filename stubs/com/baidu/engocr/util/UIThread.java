// Stand-in for the English OCR SDK's thread helper (native SDK, not served).
package com.baidu.engocr.util;

import android.os.Looper;

public final class UIThread {

    private UIThread() {
    }

    public static boolean isUITread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
