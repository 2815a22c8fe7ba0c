// Stand-in for the AR engine SDK's logo recogniser (DuMix AR SDK's native recogniser, not served): frames are
// taken and dropped, and no recognition result matches a logo.
package com.baidu.ar.logo;

import java.util.List;

public class IttRecognitionManager {

    private static IttRecognitionManager sInstance;

    public static synchronized IttRecognitionManager getInstance() {
        if (sInstance == null) {
            sInstance = new IttRecognitionManager();
        }
        return sInstance;
    }

    /** Would hand a YUV frame to the recogniser; there is none. */
    public void setYUVFile(byte[] data, int width, int height) {
    }

    /** The logo the results match, or null: no logo is known. */
    public LogoModel matchLogoKey(List<RecognitionRes> results) {
        return null;
    }
}
