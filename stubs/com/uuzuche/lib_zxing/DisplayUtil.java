// Stand-in for the uuzuche zxing-library's DisplayUtil (not served): the screen metrics the scanner reads,
// set by the app at start-up, and the pixel-to-dip conversion.
package com.uuzuche.lib_zxing;

import android.content.Context;

public final class DisplayUtil {
    public static int screenWidthPx;
    public static int screenHightPx;
    public static float density;
    public static int densityDPI;
    public static float screenWidthDip;
    public static float screenHightDip;

    private DisplayUtil() {
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
