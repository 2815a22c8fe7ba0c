/*
 * Splits two Vector3f values into the six floats the native rotation call takes, and wraps its x,
 * y, z, w output in a Quaternion.
 */
package com.baidu.ar.arplay.core;

import com.baidu.ar.arplay.representation.Quaternion;
import com.baidu.ar.arplay.representation.Vector3f;

public class ARPNumber {

    // 计算从vecA旋转到vecB的旋转, 结果为四元数的 x, y, z, w 分量
    private static native float[] nativeRotationBetweenVector(float vecA_x, float vecA_y, float vecA_z, float vecB_x,
            float vecB_y, float vecB_z);

    public static Quaternion rotationBetweenVector(Vector3f vecA, Vector3f vecB) {
        float[] xyzw = nativeRotationBetweenVector(vecA.x(), vecA.y(), vecA.z(), vecB.x(), vecB.y(), vecB.z());
        // A native result of any length other than 4 yields a new default Quaternion instead of
        // failing on indexing.
        if (xyzw.length != 4) {
            return new Quaternion();
        }
        Quaternion q = new Quaternion();
        q.setXYZW(xyzw[0], xyzw[1], xyzw[2], xyzw[3]);
        return q;
    }

}
