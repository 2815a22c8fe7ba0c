// Stand-in for OpenCV's Android loader: nothing native to load, so initialisation always succeeds.
package org.opencv.android;

import android.content.Context;

public final class OpenCVLoader {

    private OpenCVLoader() {
    }

    public static boolean initDebug() {
        return true;
    }

    /** Reports success (status 0) to the callback at once. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        if (callback != null) {
            callback.onManagerConnected(0);
        }
        return true;
    }
}
