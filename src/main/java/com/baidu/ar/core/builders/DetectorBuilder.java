/*
 * Creates a detector by reflection for a chosen module type and hands it its init params. build
 * turns the type into a detector class name and a params class name, loads the params class, and
 * checks that the given params are an instance of it. Only after both steps succeed does it
 * instantiate the detector and pass the params to it. A params class that cannot be loaded, or
 * params of the wrong class, gives null.
 */
package com.baidu.ar.core.builders;

import android.util.Log;

import com.baidu.ar.core.detector.IDetector;
import com.baidu.ar.core.utils.ReflectionUtils;

/**
 * Factory class which build the given IDetector.
 *
 */
public class DetectorBuilder {
    private static final String TAG = "DetectorBuilder";

    /**
     * 根据类型通过反射生成所需Detector实例并返回
     *
     * @param initParam 相应algorithm下的初始化参数信息
     * @param type      指定模块对应的类型标示
     * @return 指定模块对应的detector实例，参数类不存在或参数类型不匹配时返回null
     */
    public static IDetector build(DetectorParams initParam, Type type) {
        IDetector detector = null;
        Class paramsCls;
        // Both names come from the same type, so they always pair up; for example, FACE gives
        // FaceDetector and FaceParams in the face package.
        String detectorName = detectorNameForType(type);
        String paramsName = paramsNameForType(type);
        try {
            // Loading the params class by name doubles as a check that the module is present. A
            // null type maps to the name "invalid", which cannot be loaded, so it also returns
            // null here.
            paramsCls = Class.forName(paramsName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found for detector/params");
            return null;
        }
        // isInstance is false for a null initParam, so null params are rejected here as well as
        // params of the wrong class.
        if (!paramsCls.isInstance(initParam)) {
            Log.e(TAG, "params is not an instance of the ParamsClass");
            return null;
        }

        // The detector is created only after the params check passes. setInitParam then runs
        // before the caller gets the instance.
        detector = (IDetector) ReflectionUtils.getNewInstance(detectorName);
        ((IDetector) detector).setInitParam(initParam);
        return (IDetector) detector;
    }

    /**
     * Every constant is compared by identity and has its own branch, so only a null type reaches
     * the "invalid" branch.
     */
    private static String detectorNameForType(Type type) {
        if (type == Type.TRACK2D) {
            return "com.baidu.ar.track2d.business.detector.Track2DDetector";
        } else if (type == Type.RECG) {
            return "com.baidu.ar.recg.detector.RecgDetector";
        } else if (type == Type.BGSEG) {
            return "com.baidu.ar.bgseg.BgSegDetector";
        } else if (type == Type.SLAM) {
            return "com.baidu.ar.slam.business.detector.SlamDetector";
        } else if (type == Type.GESTURE) {
            return "com.baidu.ar.gesture.GestureDetector";
        } else if (type == Type.STRETCH) {
            return "com.baidu.ar.stretch.StretchDetector";
        } else if (type == Type.POSE) {
            return "com.baidu.ar.pose.PoseDetector";
        } else if (type == Type.FACE) {
            return "com.baidu.ar.face.detector.FaceDetector";
        } else if (type == Type.CLOUD) {
            return "com.baidu.ar.cloud.detector.CloudDetector";
        } else if (type == Type.LOGO) {
            return "com.baidu.ar.logo.detector.LogoDetector";
        } else {
            return "invalid";
        }
    }

    /**
     * This chain must be kept in step with detectorNameForType; a branch missing from either
     * method makes build return null for that type.
     */
    private static String paramsNameForType(Type type) {
        if (type == Type.TRACK2D) {
            return "com.baidu.ar.track2d.business.detector.Track2DParams";
        } else if (type == Type.RECG) {
            return "com.baidu.ar.recg.detector.RecgParams";
        } else if (type == Type.BGSEG) {
            return "com.baidu.ar.bgseg.BgSegParams";
        } else if (type == Type.SLAM) {
            return "com.baidu.ar.slam.business.detector.SlamParams";
        } else if (type == Type.GESTURE) {
            return "com.baidu.ar.gesture.GestureParams";
        } else if (type == Type.STRETCH) {
            return "com.baidu.ar.stretch.StretchParams";
        } else if (type == Type.POSE) {
            return "com.baidu.ar.pose.PoseParams";
        } else if (type == Type.FACE) {
            return "com.baidu.ar.face.detector.FaceParams";
        } else if (type == Type.CLOUD) {
            return "com.baidu.ar.cloud.detector.CloudParams";
        } else if (type == Type.LOGO) {
            return "com.baidu.ar.logo.detector.LogoParams";
        } else {
            return "invalid";
        }
    }

    /**
     * 检测模块类型，用于反射创建对应的detector及其参数类
     */
    public enum Type {
        /**
         * Declaration order plays no part in the name lookup. A new constant needs a branch in
         * both name methods, otherwise build fails for it.
         */
        TRACK2D,
        RECG,
        BGSEG,
        SLAM,
        GESTURE,
        FACE,
        STRETCH,
        POSE,
        CLOUD,
        LOGO,
    }
}
