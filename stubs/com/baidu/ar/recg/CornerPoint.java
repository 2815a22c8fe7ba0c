// Stand-in for the AR engine SDK's image-recognition corner point (DuMix AR SDK, not served).
package com.baidu.ar.recg;

public class CornerPoint {
    public float x;
    public float y;
}
