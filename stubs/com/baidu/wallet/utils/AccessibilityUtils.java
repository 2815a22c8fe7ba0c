// Stand-in for the wallet SDK's accessibility helper (AccessibilityUtils).
package com.baidu.wallet.utils;

import android.view.View;

public final class AccessibilityUtils {
    private AccessibilityUtils() {
    }

    public static void setContentDescription(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }
}
