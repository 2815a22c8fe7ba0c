// Stand-in for the AR engine SDK's quaternion (DuMix AR SDK, not served): the identity until set.
package com.baidu.ar.arplay.representation;

public class Quaternion {

    private final float[] mXyzw = {0f, 0f, 0f, 1f};

    public void setXYZW(float x, float y, float z, float w) {
        mXyzw[0] = x;
        mXyzw[1] = y;
        mXyzw[2] = z;
        mXyzw[3] = w;
    }
}
