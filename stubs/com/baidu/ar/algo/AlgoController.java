// Stand-in for the AR engine SDK's algorithm controller (DuMix AR SDK, not served): sets up the algorithm pool
// for frames of a size; the stand-in pool (AlgoThreadPool) needs no buffers, so the sizes are only kept.
package com.baidu.ar.algo;

public class AlgoController {

    private static int sFrameWidth;
    private static int sFrameHeight;
    private static int sBufferSize;

    public static void initThreadPool(int frameWidth, int frameHeight, int bufferSize) {
        sFrameWidth = frameWidth;
        sFrameHeight = frameHeight;
        sBufferSize = bufferSize;
    }
}
