// Stand-in for the AR engine SDK's image recognition client (DuMix ImgRecognitionClient, native, not served):
// no feature extractor, so no corner points are found.
package com.baidu.ar.recg;

public class ImgRecognitionClient {

    public static CornerPoint[] extractCornerPoints(byte[] data, int width, int height) {
        return new CornerPoint[0];
    }
}
