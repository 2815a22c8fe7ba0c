// Stand-in for the AR engine SDK's 4x4 matrix (DuMix AR SDK, not served): sixteen floats, the identity at first.
package com.baidu.ar.arplay.representation;

public class Matrixf4x4 {
    public float[] matrix = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};
}
