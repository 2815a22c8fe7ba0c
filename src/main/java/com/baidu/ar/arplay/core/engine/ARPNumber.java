/*
 * Wraps a native routine that finds the rotation quaternion between two 3D vectors, passing the
 * vectors as six floats and packing the returned floats into a Quaternion.
 */
package com.baidu.ar.arplay.core.engine;

import com.baidu.ar.arplay.representation.Quaternion;
import com.baidu.ar.arplay.representation.Vector3f;

/**
 * 数字处理类
 *
 */
public class ARPNumber {

    private static native float[] nativeRotationBetweenVector(float f1, float f2, float f3,
            float f4, float f5, float f6);

    /**
     * 求来两个向量之间的四元数
     */
    public static Quaternion rotationBetweenVector(Vector3f v1, Vector3f v2) {
        float[] quaternionResult = nativeRotationBetweenVector(v1.x(), v1.y(), v1.z(), v2.x(),
                v2.y(), v2.z());
        // A result that is not exactly four floats long yields a default Quaternion instead of an
        // index error.
        if (quaternionResult.length != 4) {
            return new Quaternion();
        }
        Quaternion result = new Quaternion();
        // Assumes the native array comes back ordered x, y, z, w.
        result.setXYZW(quaternionResult[0], quaternionResult[1], quaternionResult[2],
                quaternionResult[3]);
        return result;
    }
}
