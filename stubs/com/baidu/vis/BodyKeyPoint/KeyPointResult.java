// Stand-in for the body key-point SDK's result (native vision SDK, not served): the key points found.
package com.baidu.vis.BodyKeyPoint;

public class KeyPointResult {

    /** Number of values in data. */
    public int size;

    /** x, y and score of each key point, one after another. */
    public float[] data = new float[0];
}
