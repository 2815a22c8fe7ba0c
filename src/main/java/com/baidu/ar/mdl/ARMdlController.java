/*
 * Routes model requests by integer type: type -1 uses the Predictor keypoint library, and every
 * other type goes to ARMdlInterfaceJNI. init must run before getInstance. start records a type in
 * mTypeSet and loads its model once, predict runs only for started types, and stop or destroy
 * releases them. Camera facing and device orientation become angle and mStretchOrientation, which
 * predict reads per call and stamps onto each response with the preview size.
 */
package com.baidu.ar.mdl;

import android.content.Context;
import android.util.Log;

import com.baidu.vis.BodyKeyPoint.KeyPointResult;
import com.baidu.vis.BodyKeyPoint.Predictor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ARMdlController {

    private static final String TAG = "ARMdlController";
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 90;
    private static final int LANDSCAPE_REVERSE = -90;
    private static final int PORTRAIT_REVERSE = 180;
    private static ARMdlController instance;
    private Context context;
    private boolean isFrontCamera = false;
    private int mDeviceOrientation = 0;
    /**
     * Rotation passed to native predict; 90 matches what orientation2Degree gives for a portrait
     * back camera.
     */
    private int angle = LANDSCAPE;
    private Predictor mStretchPredictor;
    private Predictor.ImageOrientation mStretchOrientation = Predictor.ImageOrientation.UIImageOrientationRight;
    /**
     * A type is added before its model loads, so a failed load still counts as started until stop.
     */
    private Set<Integer> mTypeSet = new HashSet<Integer>();
    int index = 1;


    private ARMdlController(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ARMdlController(context);
    }

    public static ARMdlController getInstance() {
        // Only logs, so callers get null if init has not run.
        if (instance == null || instance.context == null) {
            Log.e(TAG, "need init befor getInstance");
        }
        return instance;
    }

    public void switchCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
        calculationAngle();
    }
    public void orientationChange(int orientation) {
        if (orientation == mDeviceOrientation) {
            return;
        }
        mDeviceOrientation = orientation;
        calculationAngle();
    }

    private void calculationAngle() {
         angle = orientation2Degree();
         mStretchOrientation = toBeautyOrientation();
    }

    public synchronized int start(int type, MdlConfig[] configs) {
        if (mTypeSet.contains(type)) {
            return 0;
        }
        mTypeSet.add(type);
        // Type -1 uses only the first config; other types pass the whole array to native init.
        return type == -1 ? initStretch(configs[0]) : ARMdlInterfaceJNI.init(type, configs);
    }

    public synchronized MdlResponse predict(int type, byte[] data, int width, int height) {
        if (!mTypeSet.contains(type)) {
            return null;
        }
        // Captured once so the native call and the values stamped on the response agree, even if
        // the unsynchronized orientation or camera setters run meanwhile.
        int tempAngle = angle;
        boolean tmpIsFront = isFrontCamera;
        MdlResponse mdlResponse;
        mdlResponse = type == -1 ? predictStretch(data, width, height) : ARMdlInterfaceJNI.predict(type, data, width, height, tempAngle, tmpIsFront);
        mdlResponse.angle = tempAngle;
        mdlResponse.isFront = tmpIsFront;
        mdlResponse.previewHeight = height;
        mdlResponse.previewWidth = width;
        return mdlResponse;
    }

    public int[] getOutput(int type) {
        int[] output = new int[2];
        ARMdlInterfaceJNI.getOutput(type, output);
        return output;
    }

    public synchronized int stop(int type) {
        mTypeSet.remove(type);
        // For type -1 this gives 0 when a loaded model is released, and -1 if none was loaded or
        // release threw.
        return type == -1 ? releasePredict() : ARMdlInterfaceJNI.release(type);

    }

    public void destroy() {
        this.context = null;
        releasePredict();
        // The stretch model is released once above, so only native types are released here, and
        // their return codes are ignored.
        for (int type : mTypeSet) {
            if (type != -1) {
                ARMdlInterfaceJNI.release(type);
            }
        }
        mTypeSet.clear();
    }

    private int orientation2Degree() {
        // Unlisted orientations use the default: 90 for the back camera, -90 for the front.
        // Example: device 90 gives 180 with either camera; device 0 with the front camera gives
        // -90.
        int degrees = 90;
        switch (mDeviceOrientation) {
            case PORTRAIT:
                if (isFrontCamera) {
                    degrees = LANDSCAPE_REVERSE;
                } else {
                    degrees = LANDSCAPE;
                }
                break;
            case PORTRAIT_REVERSE:
                if (isFrontCamera) {
                    degrees = LANDSCAPE;
                } else {
                    degrees = LANDSCAPE_REVERSE;
                }
                break;
            case LANDSCAPE:
                degrees = PORTRAIT_REVERSE;
                break;
            case LANDSCAPE_REVERSE:
                degrees = PORTRAIT;
                break;
            default:
                if (isFrontCamera) {
                    degrees = LANDSCAPE_REVERSE;
                }
                break;
        }
        return degrees;
    }

    private int initStretch(MdlConfig config) {
        mStretchPredictor = Predictor.getInstance();
        // Any Throwable from the license check or model load is printed and returned as -1.
        try {
            mStretchPredictor.verifyLicense();
            Predictor.initModel(config.modelPath);
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    private MdlResponse predictStretch(byte[] data, int width, int height) {
        MdlResponse mdlResponse = new MdlResponse();
        try {
            KeyPointResult keyPointResult = mStretchPredictor.predict(data, width, height, mStretchOrientation);
            mdlResponse.fDatas = new ArrayList<float[]>();
            // No keypoints leaves fDatas an empty list; if predict throws, the response is
            // returned without fDatas being set here.
            if (keyPointResult.size > 0) {
                mdlResponse.fDatas.add(keyPointResult.data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mdlResponse;
    }

    private Predictor.ImageOrientation toBeautyOrientation() {
        switch (mDeviceOrientation) {
            case LANDSCAPE_REVERSE:
                return Predictor.ImageOrientation.UIImageOrientationUp;
            case LANDSCAPE:
                return Predictor.ImageOrientation.UIImageOrientationDown;
            case PORTRAIT:
                return isFrontCamera ? Predictor.ImageOrientation.UIImageOrientationLeft :
                        Predictor.ImageOrientation.UIImageOrientationRight;
            case PORTRAIT_REVERSE:
                return isFrontCamera ? Predictor.ImageOrientation.UIImageOrientationRight :
                        Predictor.ImageOrientation.UIImageOrientationLeft;
        }
        // Unlisted orientations fall back to Right, the field's initial value.
        return Predictor.ImageOrientation.UIImageOrientationRight;
    }

    private int releasePredict() {
        int ret = -1;
        try {
            if (mStretchPredictor != null) {
                mStretchPredictor.releaseModel();
                mStretchPredictor = null;
                ret = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

}
