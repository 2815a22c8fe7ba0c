/*
 * Wraps a native body key-point detector behind a synchronized singleton. When the class is first
 * used, a static block loads two native libraries and stores any load failure in loadError.
 * Callers get the object from getInstance and call verifyLicense, which sets the shared
 * licenseStatus to 0. They then call the static initModel, which sets modelReady. predict and
 * releaseModel each check both flags before reaching native code. releaseModel clears modelReady,
 * so predict needs another initModel after it.
 */
package com.baidu.vis.BodyKeyPoint;

import android.util.Log;

import java.io.File;

public class Predictor {

    /**
     * Orientation of the incoming frame; predict maps these to 0 through 3 in declaration order
     * before passing them to native code.
     */
    public enum ImageOrientation {
        UIImageOrientationUp,
        UIImageOrientationDown,
        UIImageOrientationLeft,
        UIImageOrientationRight,
    }

    /**
     * Returns 0 on success; initModel marks the model ready only on that value, and releaseModel
     * treats nativeRelease the same way.
     */
    public native static int nativeModelInit(String modelPath, int callFlag);
    public native static KeyPointResult nativePredict(Object image,
            String mimeType, long lengthOfImage, byte[] nv21Bytes, byte[] rgbBytes,
            int width, int height, int orientation);
    public native static int nativeRelease();

    /**
     * Checked by verifyLicense, which rethrows a stored error instead of granting the license.
     */
    public static exception.LoadException loadError = null;
    public static exception.InitException modelError = null;

    static {
        // Each load failure is logged under the BodyKeyPoint tag and kept in loadError, so
        // verifyLicense can report it later.
        try {
            System.loadLibrary("anakin_lite");
            loadError = null;
        } catch (Throwable e1) {
            Log.e("BodyKeyPoint", "loadNativeLibrary Error");
            loadError = (exception.LoadException) e1;
        }

        try {
            System.loadLibrary("body_key_point_1_0_0");
            loadError = null;
        } catch (Throwable e1) {
            e1.printStackTrace();
            Log.e("BodyKeyPoint", "loadNativeLibrary Error");
            loadError = (exception.LoadException) e1;
        }
    }

    /**
     * Static, so every caller shares them; licenseStatus stays -1 until verifyLicense succeeds,
     * and any non-zero value makes initModel, releaseModel and predict throw LicenseException.
     */
    private static boolean modelReady = false;
    private static int licenseStatus = -1;

    public final synchronized int verifyLicense()
            throws exception.LoadException, exception.InitException {
        if (loadError != null) {
            throw loadError;
        }

        if (modelError != null) {
            throw modelError;
        } else {
            // No other check is made: with no stored error the license is always granted.
            licenseStatus = 0;
        }
        return licenseStatus;
    }

    private static Predictor instance = null;

    public static synchronized Predictor getInstance() {
        if (instance == null) {
            instance = new Predictor();
        }
        return instance;
    }

    /**
     * Static, unlike the other entry points, so it can run before getInstance, but it still needs
     * verifyLicense first. A non-zero native status is returned as it is and leaves modelReady
     * unchanged.
     */
    public static synchronized int initModel(String modelPath)
            throws exception.LicenseException, exception.ModelFileException {
        if (licenseStatus != 0) {
            Log.d("BodyKeyPoint", "license error : " + licenseStatus);
            throw new exception.LicenseException();
        }

        // A missing model path fails in Java before native init is tried.
        if (!new File(modelPath).exists()) {
            throw new exception.ModelFileException();
        }

        int status = nativeModelInit(modelPath, 0);
        if (status == 0) {
            modelReady = true;
        }
        return status;
    }

    public final synchronized int releaseModel()
            throws exception.LicenseException, exception.ModelNotInitException {
        if (licenseStatus != 0) {
            Log.d("BodyKeyPoint", "license error : " + licenseStatus);
            throw new exception.LicenseException();
        }
        if (!modelReady) {
            Log.d("BodyKeyPoint", "model not init");
            throw new exception.ModelNotInitException();
        }

        // modelReady is cleared only on status 0, so after a failed release predict still runs.
        int status = nativeRelease();
        if (status == 0) {
            modelReady = false;
        }
        return status;
    }

    public final synchronized KeyPointResult predict(byte[] nv21Bytes,
            int width, int height, ImageOrientation orientation)
            throws exception.LicenseException, exception.ModelNotInitException, exception.EmptyInputException {
        if (licenseStatus != 0) {
            Log.d("BodyKeyPoint", "license error : " + licenseStatus);
            throw new exception.LicenseException();
        }

        if (!modelReady) {
            Log.d("BodyKeyPoint", "model not init");
            throw new exception.ModelNotInitException();
        }

        // Only an empty array is rejected; its length is not compared with width and height here.
        if (nv21Bytes.length == 0) {
            Log.d("BodyKeyPoint", "NV21Bytes Length NotMatch");
            throw new exception.EmptyInputException();
        }

        int iOrientation = 0; // ImageOrientation.UIImageOrientationUp
        switch (orientation) {
            case UIImageOrientationUp:
                iOrientation = 0;
                break;
            case UIImageOrientationDown:
                iOrientation = 1;
                break;
            case UIImageOrientationLeft:
                iOrientation = 2;
                break;
            case UIImageOrientationRight:
                iOrientation = 3;
                break;
            default:
                iOrientation = 0;
                break;
        }

        // Only the NV21 path is used: the image object, mime type, length and RGB buffer are
        // passed as null, empty or zero.
        return nativePredict(null, "", 0, nv21Bytes, null, width, height, iOrientation);
    }
}
