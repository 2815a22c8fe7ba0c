// Stand-in for the AR engine SDK's three-component vector (DuMix AR SDK, not served).
package com.baidu.ar.arplay.representation;

public class Vector3f {

    private float mX;
    private float mY;
    private float mZ;

    public float x() {
        return mX;
    }

    public float y() {
        return mY;
    }

    public float z() {
        return mZ;
    }
}
